/*
 * Holds an industry code along with traName, simName and engName; every field has a setter, but
 * only the three names have getters.
 */
package app.stock2;

public class IndustryInfo {
	private String industryCode;
	private String traName;
	private String simName;
	private String engName;
	
	public String getEngName() {
		return engName;
	}
	public String getSimName() {
		return simName;
	}
	public String getTraName() {
		return traName;
	}
	public void setEngName(String engName) {
		this.engName = engName;
	}
	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}
	public void setSimName(String simName) {
		this.simName = simName;
	}
	public void setTraName(String traName) {
		this.traName = traName;
	}
}
