/*
 * Serializes a FeedbackJson built from positional constructor arguments with a plain ObjectMapper,
 * then checks that each argument lands at the JSON path the detail view reads. It then reads the
 * same text back through the app's shared mapper into a FeedbackFeature. Together the two halves
 * pin the wire shape in both directions: the nine constructor arguments map to observation source,
 * observation results and additional information.
 */
package eu.europa.emsa.ims.business.model.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.europa.emsa.ims.helper.JacksonHelper;

/**
 * The body the CSN report form sends (CsnFeedbackReportPopupWindow's submit, pretty-printed), and
 * that the feedback detail reads back: coordinates are latitude then longitude.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJsonTest {

    @Test
    public void reportFormBodyCarriesEveryFieldWhereTheDetailReadsIt() throws Exception {
        // Arguments are positional. The fifth and sixth (here 38.28 and -9.62) become
        // coordinates[0] and coordinates[1], so swapping them would pass compilation and fail only
        // these assertions.
        FeedbackJson body = new FeedbackJson("Aerial", "Aircraft", 38.28, -9.62, "2026-12-17T10:15:00.000Z",
                true, "Mineral oil", "Crude oil", "Slick seen from the air");
        // Pretty-printing adds only whitespace, so the paths checked below hold for the compact
        // form as well.
        String json = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(body);

        // Every field sits under a top-level "feedback" object. JsonNode.get returns null for a
        // missing key, so a misplaced field fails as a NullPointerException rather than as an
        // assertion message.
        JsonNode feedback = new ObjectMapper().readTree(json).get("feedback");
        JsonNode source = feedback.get("observationSource");
        // The source type is nested as an object holding "value", while the method is a flat
        // "methodValue" string.
        assertEquals("Aerial", source.get("type").get("value").asText());
        assertEquals("Aircraft", source.get("methodValue").asText());
        // A zero delta asks for exact equality. This holds because Jackson writes the double as
        // text and parses the same text back.
        assertEquals(38.28, source.get("position").get("coordinates").get(0).asDouble(), 0);
        assertEquals(-9.62, source.get("position").get("coordinates").get(1).asDouble(), 0);
        assertEquals("2026-12-17T10:15:00.000Z", source.get("datetime").asText());
        JsonNode results = feedback.get("observationResults");
        assertTrue(results.get("confirmed").asBoolean());
        assertEquals("Mineral oil", results.get("type").asText());
        assertEquals("Crude oil", results.get("subtype").asText());
        assertEquals("Slick seen from the air", feedback.get("additionalInformation").get("additionalInformationText").asText());

        // what the list popup gets back from the server is read into the same model (as ApiManager reads)
        FeedbackFeature read = JacksonHelper.getInstance().getMapper().readValue(json, FeedbackJson.class).getFeedback();
        assertEquals("Aircraft", read.getObservationSource().getMethodValue());
        // Coordinates come back as boxed values and assertEquals(Object, Object) compares them
        // with equals, hence Double.valueOf.
        assertEquals(Double.valueOf(38.28), read.getObservationSource().getPosition().getCoordinates().get(0));
        assertEquals("Crude oil", read.getObservationResults().getSubtype());
    }
}
