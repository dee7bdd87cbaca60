/*
 * Declares an empty class: no fields, methods or behaviour.
 */
package de.Renrato.Stickers.StickerManagement;

public class VideoManager {

}
