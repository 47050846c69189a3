/*
 * Pairs a hit image name with a marker image for each of four damage levels. The name is kept as
 * text, while the marker image is looked up once, at construction.
 */
package selvinor.entities.damage;

import java.awt.Image;

import selvinor.Images;

public final class DamageStatus {

	public DamageStatus(String hitImageName, String markerImageName) {
		this.hitImageName = hitImageName;
		// A null marker name skips the lookup and leaves the image null, which the undamaged
		// status relies on.
		this.markerImage = markerImageName != null ? Images.getImage(markerImageName) : null;
	}

	public String getHitImageName() {
		return hitImageName;
	}

	public Image getMarkerImage() {
		return markerImage;
	}

	private String hitImageName;
	private Image markerImage;

	public final static DamageStatus undamaged = new DamageStatus(null, null);
	public final static DamageStatus ok = new DamageStatus("ok", "x-green");
	public final static DamageStatus serious = new DamageStatus("serious", "x-yellow");
	public final static DamageStatus critical = new DamageStatus("critical", "x-red");
}
