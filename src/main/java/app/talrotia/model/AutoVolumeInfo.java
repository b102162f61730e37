/*
 * Groups a Double price with two Long volume counts, filled through setters.
 */
package app.talrotia.model;

public class AutoVolumeInfo {
	private Double price;
	private Long autoVolume;
	private Long nAutoVolume;
	
	public void setAutoVolume(Long autoVolume) {
		this.autoVolume = autoVolume;
	}
	/**
	 * Although the parameter is named autoVolume, this stores into nAutoVolume and leaves
	 * autoVolume as it was.
	 */
	public void setNAutoVolume(Long autoVolume) {
		this.nAutoVolume = autoVolume;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	
}
