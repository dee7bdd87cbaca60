/*
 * Fetches remote images under an optional size cap and turns them into map-sized pictures and chat
 * previews. getImageByURL downloads and decodes an image. resizeAndFill scales a picture to fit a
 * 128×128 square, or a given box, and centres it through combine on a flat background from
 * getAvgColor. getImageParts then cuts the result into 128×128 tiles, and lorePreview shrinks an
 * image and maps each pixel to the nearest of sixteen chat colours. The config class R supplies
 * the download limit and whether converted images keep transparency.
 */
package de.Renrato.Stickers.Util;

import de.Renrato.Stickers.Config.R;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.bukkit.ChatColor;
import org.bukkit.Color;

public class ImageUtils {

	/**
	 * The sixteen chat colours as RGB, in the same order as the first sixteen ChatColor constants;
	 * lorePreview relies on that order when it turns a match index into a ChatColor.
	 */
	static Color[] chatColors = new Color[] {
			Color.fromRGB(0,0,0),
			Color.fromRGB(0,0,170),
			Color.fromRGB(0,170,0),
			Color.fromRGB(0,170,170),
			Color.fromRGB(170,0,0),
			Color.fromRGB(170,0,170),
			Color.fromRGB(255,170,0),
			Color.fromRGB(170,170,170),
			Color.fromRGB(85,85,85),
			Color.fromRGB(85,85,255),
			Color.fromRGB(85,255,85),
			Color.fromRGB(85,255,255),
			Color.fromRGB(255,85,85),
			Color.fromRGB(255,85,255),
			Color.fromRGB(255,255,85),
			Color.fromRGB(255,255,255)
	};
	
	
	/**
	 * Returns the decoded image, or null when the size limit is exceeded, when ImageIO cannot read
	 * the data, or when any step throws, in which case the stack trace is printed.
	 */
	public static BufferedImage getImageByURL(String address){
		BufferedImage image = null;
		try {
			// An address without a scheme is treated as plain HTTP, so a bare host and path is
			// fetched over http.
			if((!address.startsWith("http://")) && (!address.startsWith("https://"))) {
				address = "http://" + address;
			}
			URL url = new URL(address);

			// Testen, ob die Datei zu groß ist
			if(!(R.GENERAL_MAXIMUMDOWNLOADSIZE == 0)) {
				if(getFileSize(url) > (R.GENERAL_MAXIMUMDOWNLOADSIZE * 1000)) {
					System.out.println("the image is too big");
					return null;
				}
			}
			InputStream is = null;

			// The scheme was forced above, so one of the two branches always runs.
			if(address.startsWith("http://")){
				is = url.openConnection().getInputStream();
			}else if(address.startsWith("https://")){
				is = ((HttpsURLConnection) url.openConnection()).getInputStream();
			}

			// The reported length can be missing or wrong, so the body itself is read under the
			// same cap; readLimited gives null once the stream runs past it.
			if(!(R.GENERAL_MAXIMUMDOWNLOADSIZE == 0)) {
				try {
					is = readLimited(is, R.GENERAL_MAXIMUMDOWNLOADSIZE * 1000);
				} finally {
					if(is == null) {
						System.out.println("the image is too big");
					}
				}
				if(is == null) {
					return null;
				}
			}

			image = ImageIO.read(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Downloads the named player's skin and copies its 8×8 face into a new RGB image: drawing at
	 * (-8, -8) moves the skin region starting at (8, 8) to the origin. Download errors are
	 * swallowed, which leaves playerSkin null.
	 */
	public static BufferedImage getSkullByURL(String name) {
		BufferedImage playerSkin = null, playerHead;
		try {
			playerSkin = ImageIO.read(new URL("http://s3.amazonaws.com/MinecraftSkins/" + name + ".png"));
		}catch(Exception ex){}
		playerHead = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = playerHead.createGraphics();

		g2d.drawImage(playerSkin, -8, -8, null);

		g2d.dispose();

		return playerHead;
	}
	
	/**
	 * Buffers the whole stream in memory and stops with null as soon as the running total passes
	 * maxBytes, so it holds at most maxBytes plus one 8192-byte chunk. The input is closed in
	 * every case, including null results and exceptions; the returned stream reads from the
	 * buffered copy.
	 */
	private static InputStream readLimited(InputStream in, long maxBytes) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long total = 0;
			int n;
			while((n = in.read(buffer)) != -1) {
				total += n;
				if(total > maxBytes) {
					return null;
				}
				out.write(buffer, 0, n);
			}
			return new ByteArrayInputStream(out.toByteArray());
		} finally {
			in.close();
		}
	}

	/**
	 * Asks the server for headers only and returns the Content-Length, or -1 when the header is
	 * absent or the request throws.
	 */
	private static long getFileSize(URL url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.getInputStream();
			return conn.getContentLengthLong();
		} catch (Exception e) {
			return -1;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Scales to fit 128×128 while keeping the aspect ratio, then centres the result on a flat
	 * 128×128 background. A 200×100 image gives ratio 2, is scaled to 128×64 and is placed 32 rows
	 * down. A 100×200 image becomes 64×128, 32 columns in. A square image takes the else branch
	 * and stays 128×128.
	 */
	public static BufferedImage resizeAndFill(BufferedImage image){
		int dx = image.getWidth();
		int dy = image.getHeight();

		float ratio = (float) dx / (float) dy;
		Image scaledImage = null;

		if(ratio > 1){
			scaledImage = image.getScaledInstance(128, (int)(128/ratio), Image.SCALE_SMOOTH);
		}else{
			scaledImage = image.getScaledInstance((int)(ratio * 128), 128, Image.SCALE_SMOOTH);
		}

		return combine(toBufferedImage(scaledImage), getAvgColor(image));
	}

	/**
	 * Fits the image into pxWidth×pxHeight using the smaller of the two axis ratios, then centres
	 * it on a background of that size. For 256×128 into 128×128 the ratios are 1 and 0.5, so
	 * multiplier is 0.5 and the result is 128×64 with a 32-row margin above it. The sizes and the
	 * multiplier are printed to standard output.
	 */
	public static BufferedImage resizeAndFill(BufferedImage image, int pxWidth, int pxHeight){
		//calculate ratio
		int dx = image.getWidth();
		int dy = image.getHeight();

		//get size
		int nx;
		int ny;
		float multiplier;

		//calculate multiplikator
		if((float)pxHeight/(float)dy < (float)pxWidth/(float)dx){
			multiplier = (float)pxHeight/(float)dy;
		}else{
			multiplier = (float)pxWidth/(float)dx;
		}
		if(pxWidth < dx){
			if(multiplier < 1){
				nx = (int)(dx * multiplier);
				ny = (int)(dy * multiplier);
			}else{
				nx = (int)((float) dx / multiplier);
				ny = (int)((float) dy / multiplier);
			}
		}else{

			if(multiplier > 1){
				nx = (int)(dx * multiplier);
				ny = (int)(dy * multiplier);
			}else{
				nx = (int)(dx * multiplier);
				ny = (int)(dy * multiplier);
			}
		}

		System.out.println("dx: " + dx + ", dy: " + dy + ", pxwidth: " + pxWidth + ", pxheight: " + pxHeight + ", nx: " +
							nx + ", ny: " + ny);

		System.out.println(multiplier);

		Image scaledImage = image.getScaledInstance(nx, ny, Image.SCALE_SMOOTH);

		return combine(toBufferedImage(scaledImage), getAvgColor(image, pxWidth, pxHeight));
	}

	/**
	 * Reduces the image to one pixel with smooth scaling and stretches it back up, giving a
	 * 128×128 image filled with a single colour drawn from the whole picture; this is the fill
	 * behind scaled images.
	 */
	public static BufferedImage getAvgColor(BufferedImage image){
		return toBufferedImage(image.getScaledInstance(1,1, Image.SCALE_SMOOTH).getScaledInstance(128, 128, Image.SCALE_FAST));
	}

	/**
	 * Same as above, but sized to the target box so combine can centre a pxWidth×pxHeight picture
	 * on it.
	 */
	public static BufferedImage getAvgColor(BufferedImage image, int pxWidth, int pxHeight){
		return toBufferedImage(image.getScaledInstance(1,1, Image.SCALE_SMOOTH).getScaledInstance(pxWidth, pxHeight, Image.SCALE_FAST));
	}

	/**
	 * Konvertiert ein {@link Image} in ein {@link BufferedImage}
	 *
	 * @return Der konvertierte Bild
	 */
	public static BufferedImage toBufferedImage(Image img){
		// An existing BufferedImage is returned as is, not copied, so callers that change the
		// result also change the input.
		if (img instanceof BufferedImage){
			return (BufferedImage) img;
		}

		int imageType = BufferedImage.TYPE_INT_RGB;

		if(R.GENERAL_TRANSPARENTSTICKERS){
			imageType = BufferedImage.TYPE_INT_ARGB;
		}

		// Create a buffered image, with transparency if enabled
		BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), imageType);

		// Draw the image on to the buffered image
		Graphics2D bGr = bimage.createGraphics();
		// Without transparency the canvas has no alpha channel and starts black, so it is painted
		// white first; transparent source pixels then come out white.
		if(!R.GENERAL_TRANSPARENTSTICKERS){
			bGr.setColor(java.awt.Color.WHITE);
			bGr.fillRect(0, 0, bimage.getWidth(), bimage.getHeight());
		}
		bGr.drawImage(img, 0, 0, null);
		bGr.dispose();

		// Return the buffered image
		return bimage;
	}

	/**
	 * Copies image pixel by pixel into the centre of image2 and returns image2, which is changed
	 * in place. image must fit inside image2: a larger one gives negative offsets, and setRGB
	 * throws for coordinates outside image2. Example: 128×64 into 128×128 gives xoff 0 and yoff
	 * 32.
	 */
	public static BufferedImage combine(BufferedImage image, BufferedImage image2){
		int xoff = (image2.getWidth() - image.getWidth())/2;
		int yoff = (image2.getHeight() - image.getHeight())/2;

		for(int xi = xoff ; xi < image.getWidth() + xoff; xi++ ){
			for(int yi = yoff; yi < image.getHeight() + yoff; yi++){
				image2.setRGB(xi, yi, image.getRGB(xi-xoff, yi-yoff));
			}
		}

		return image2;
	}

	/**
	 * Cuts the image into 128×128 tiles indexed [column][row]. Sizes are divided down, so a
	 * 300×130 image gives a 2×1 array and the right and bottom remainders are dropped; an image
	 * under 128 in either direction gives an empty array. Each tile shares pixel data with img
	 * through getSubimage.
	 */
	public static BufferedImage[][] getImageParts(BufferedImage img){
		int xS = img.getWidth() / 128;
		int yS = img.getHeight() / 128;


		BufferedImage[][] images = new BufferedImage[xS][yS];
		for(int x = 0; x < xS; x++) {
			for (int y = 0; y < yS; y++) {
				BufferedImage im = img.getSubimage(x * 128, y * 128, 128, 128);
				images[x][y] = im;
			}
		}
		return images;
	}

	/**
	 * Draws source onto a fresh image of the same size and type, so later changes to the copy do
	 * not reach the original.
	 */
	public static BufferedImage copyImage(BufferedImage source){
		BufferedImage b = new BufferedImage(source.getWidth(), source.getHeight(), source.getType());
		Graphics g = b.getGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return b;
	}

	/**
	 * Builds one lore line per row of a size×size copy of the image, with each pixel a block
	 * character in a chat colour. A size of 32 yields 32 lines of 32 blocks.
	 */
	public static List<String> lorePreview(BufferedImage image, int size){

		BufferedImage previewImage = ImageUtils.toBufferedImage(ImageUtils.copyImage(image).getScaledInstance(size, size, Image.SCALE_FAST));

		int width = previewImage.getWidth();
		int height = previewImage.getHeight();

		List<String>  list = new ArrayList<>();
		ChatColor c;
		for(int y = 0; y < height; y++){
			StringBuilder builder = new StringBuilder();
			for(int x = 0; x < width; x++){
				int color = previewImage.getRGB(x, y);

				// The four bytes of the packed ARGB int, highest first; images without an alpha
				// channel report 255 here. Pixels under 128 alpha become white.
				int a = (color >> 24) & 0xff;
				int r = (color & 0xff0000) >> 16;
				int g = (color & 0xff00) >> 8;
				int b = color & 0xff;

				if(a < 128){
					c = ChatColor.WHITE;
					builder.append(c);
					builder.append("█");
				}else {
					int i = 0;
					int least = Integer.MAX_VALUE;
					// The linear search keeps the first colour with the strictly smallest
					// distance, so ties go to the earlier entry. least is truncated to int, which
					// cannot overflow because distances stay well under a million.
					for (int index = 0; index < chatColors.length; index++) {
						double d = getDist(Color.fromRGB(r, g, b), chatColors[index]);
						if (d < least) {
							i = index;
							least = (int) d;
						}
					}
					// The match index picks the ChatColor constant at the same position, which
					// lines up only because chatColors follows the enum's colour order.
					c = ChatColor.values()[i];
					builder.append(c);
					builder.append("█");
				}
			}
			list.add(builder.toString());
		}

		return list;
	}

	/**
	 * Squared colour distance whose weights shift with the mean red value: red counts 2 to 3,
	 * green 4, and blue 3 to 2. The result is only compared, so no square root is taken. Black
	 * against (0,0,170) has rmean 0, giving (2 + 255/256) × 170² ≈ 86,587.
	 */
	public static double getDist(Color parameter, Color color) {
		double rmean = (parameter.getRed() + color.getRed()) / 2.0;
		double r = (parameter.getRed() - color.getRed());
		double g = (parameter.getGreen() - color.getGreen());
		int b = parameter.getBlue() - color.getBlue();
		return (2+rmean/256)*r*r + 4*g*g + (2+(255-rmean)/256)*b*b;
	}
}
