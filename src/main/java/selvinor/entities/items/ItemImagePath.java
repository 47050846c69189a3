package selvinor.entities.items;

// prefix of item image names
public interface ItemImagePath {
	/**
	 * Item.getImageName builds the same prefix itself.
	 */
	String imagePath = "items/";
}
