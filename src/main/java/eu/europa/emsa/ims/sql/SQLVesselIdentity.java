/*
 * Plain mutable holder for four vessel identity values, filled either all at once through the
 * four-argument constructor or field by field after the empty constructor, where the longs start
 * at 0 and sai at null.
 */
package eu.europa.emsa.ims.sql;

public class SQLVesselIdentity {
	private long cddid;
	private long imdateId;
	private long source;
	private String sai;
	
	public SQLVesselIdentity() {
		
	}
	
	public SQLVesselIdentity(long cddid, long imdateId, long source, String sai) {
		this.cddid = cddid;
		this.imdateId = imdateId;
		this.source = source;
		this.sai = sai;
	}

	public long getCddid() {
		return cddid;
	}

	public void setCddid(long cddid) {
		this.cddid = cddid;
	}

	public long getImdateId() {
		return imdateId;
	}

	public void setImdateId(long imdateId) {
		this.imdateId = imdateId;
	}

	public long getSource() {
		return source;
	}

	public void setSource(long source) {
		this.source = source;
	}

	public String getSai() {
		return sai;
	}

	public void setSai(String sai) {
		this.sai = sai;
	}	
}
