package com.belvero.simpsonssoundboard;

/**
 * A sound of the board: the name it is shown under and the raw resource that plays it.
 */
public class SoundObject {

	/**
	 * After an update, favorites are remapped by this name. A favorite whose name is no longer in
	 * the main table keeps its old id.
	 */
	private String itemName;
	private Integer itemId;

	/**
	 * @param itemName
	 *            the name shown for the sound
	 * @param itemId
	 *            the raw resource id of the sound
	 */
	public SoundObject(String itemName, Integer itemId) {
		this.itemName = itemName;
		this.itemId = itemId;
	}

	/**
	 * @return the name shown for the sound
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @return the raw resource id of the sound
	 */
	public Integer getItemId() {
		return itemId;
	}

	/**
	 * @return the name, which list adapters show
	 */
	@Override
	public String toString() {
		return itemName;
	}
}
