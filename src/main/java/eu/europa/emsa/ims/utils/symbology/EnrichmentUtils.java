/*
 * Builds a symbol name for a vessel from its enrichment flags: "vesselenr_", then "h_" when it has
 * a nonzero heading, then letters for hazmat, active incidents, no waste delivered and security
 * level 2 or 3, always in that order. It returns null when none of those letters applies, whatever
 * the heading.
 */
package eu.europa.emsa.ims.utils.symbology;

import android.content.Context;

import eu.europa.emsa.ims.business.model.position.segPositions.FeaturePropertiesEnrichment;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;

public class EnrichmentUtils {

	private static final String CODE_SHT = "s";
	private static final String CODE_HAZMAT = "h";
	private static final String CODE_WASTE = "w";
	private static final String CODE_EXEMPTIONS = "e";
	private static final String CODE_SECURITY = "sl";
	private static final String CODE_INCIDENTS = "i";

	private static final String vesselWithHeading = "h_";

	private static final String WASTE_ALL = "All";
	private static final String WASTE_NONE = "None";
	private static final String WASTE_SOME = "Some";

	private static final String SECURITY_SL1 = "SL1";
	private static final String SECURITY_SL2 = "SL2";
	private static final String SECURITY_SL3 = "SL3";

	public static String getEnrichmentCode(Context context, Vessel vessel) {
		// Used without a null check, so the vessel must carry an enrichment object.
		FeaturePropertiesEnrichment enrichment = vessel.getProperties().getEnrichment();
		String code = "";
		String codeHeading = "";

		if ((vessel.getProperties().getHeading() != null) && (vessel.getProperties().getHeading() != 0.0)) {

			codeHeading += vesselWithHeading;

		}
		if (vessel.isHazmatOnBoard())
			code += CODE_HAZMAT;
		if (vessel.isIncidentsActive())
			code += CODE_INCIDENTS;
		if (enrichment.getWasteDeliveryStatus() != null) {
			if (enrichment.getWasteDeliveryStatus().equals(WASTE_NONE))
				code += CODE_WASTE;
		}
		if (enrichment.getCurrentSecurityLevel() != null) {
			// Example: heading 45, hazmat on board and level "SL3" give "vesselenr_h_hsl"; only
			// "SL2" and "SL3" add "sl", "SL1" does not.
			if (enrichment.getCurrentSecurityLevel().equals(SECURITY_SL2) | enrichment.getCurrentSecurityLevel().equals(SECURITY_SL3))
				code += CODE_SECURITY;
		}

		//If no enrichment
		if (code.equals(""))
			return null;
		else
			return "vesselenr_" + codeHeading + code;
	}
}
