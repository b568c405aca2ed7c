package qrhelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * STAND-IN for the outside QR helper jar that the program's QR dialogs run as
 * {@code java -jar qrhelper.jar <command> ...}. Own code written from those callers; QR codes are
 * encoded and decoded with com.google.zxing:core. The camera is a stand-in too: camera 0 is a
 * folder of image files (its frames, taken in name order), named by the system property
 * {@code qrhelper.camera}, else the environment variable {@code QRHELPER_CAMERA_DIR}, else
 * {@code <user.home>/.qrhelper/camera}. No device is touched.
 * <pre>
 * txt2QRimgfile "out.png" "text"
 * QRimgfile2txtfile "in.png" "out.txt"
 * CAMlist "out.txt"
 * CAMdetail index "out.txt"
 * CAMthread2QRtxt index png "frame.png" WxH|null "result.txt" timeoutMs intervalMs maxResults(-1 = no limit)
 * </pre>
 */
public final class QrHelper {

  static final int DEFAULT_SIZE = 400;

  public static void main(String[] args) throws Exception {
    if(args.length == 0) {
      System.err.println("usage: txt2QRimgfile|QRimgfile2txtfile|CAMlist|CAMdetail|CAMthread2QRtxt ...");
      System.exit(2);
    }
    switch(args[0]) {
      case "txt2QRimgfile": writeQr(new File(args[1]), args[2], DEFAULT_SIZE); break;
      case "QRimgfile2txtfile": writeLines(new File(args[2]), decode(ImageIO.read(new File(args[1])))); break;
      case "CAMlist": camList(new File(args[1])); break;
      case "CAMdetail": camDetail(Integer.parseInt(args[1]), new File(args[2])); break;
      case "CAMthread2QRtxt": camScan(args); break;
      default:
        System.err.println("unknown command " + args[0]);
        System.exit(2);
    }
    System.out.println("done " + args[0]);
  }

  /** Writes the QR code of a text as a PNG image. */
  static void writeQr(File out, String text, int size) throws WriterException, IOException {
    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    hints.put(EncodeHintType.MARGIN, 2);
    BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
    BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
    for(int y = 0; y < m.getHeight(); y++)
      for(int x = 0; x < m.getWidth(); x++)
        img.setRGB(x, y, m.get(x, y)? 0x000000: 0xFFFFFF);
    writeImage(img, out);
  }

  /** Decodes every QR code in an image; an empty list when there is none. */
  static List<String> decode(BufferedImage img) {
    List<String> texts = new ArrayList<>();
    if(img == null) return texts;
    int w = img.getWidth(), h = img.getHeight();
    int[] px = img.getRGB(0, 0, w, h, null, 0, w);
    BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    try {
      for(Result r: new QRCodeMultiReader().decodeMultiple(bmp, hints)) texts.add(r.getText());
    }
    catch(NotFoundException none) {
    }
    return texts;
  }

  /** The folder of the stand-in camera 0. */
  static File cameraDir() {
    String dir = System.getProperty("qrhelper.camera");
    if(dir == null || dir.isEmpty()) dir = System.getenv("QRHELPER_CAMERA_DIR");
    if(dir == null || dir.isEmpty()) dir = new File(System.getProperty("user.home"), ".qrhelper/camera").getPath();
    return new File(dir);
  }

  /** The image files of the camera folder in name order. */
  static File[] frames() {
    File[] files = cameraDir().listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpg|jpeg|gif|bmp)"));
    if(files == null) return new File[0];
    Arrays.sort(files);
    return files;
  }

  static void camList(File out) throws IOException {
    List<String> lines = new ArrayList<>();
    lines.add("index   camera");
    if(cameraDir().isDirectory()) lines.add("0   folder camera " + cameraDir().getAbsolutePath());
    writeLines(out, lines);
  }

  static void camDetail(int index, File out) throws IOException {
    List<String> lines = new ArrayList<>();
    lines.add("camera " + index);
    Set<String> sizes = new LinkedHashSet<>();
    if(index == 0)
      for(File f: frames()) {
        BufferedImage img = ImageIO.read(f);
        if(img != null) sizes.add("viewsize [width=" + img.getWidth() + ", height=" + img.getHeight() + "]");
      }
    lines.addAll(sizes);
    writeLines(out, lines);
  }

  /** Shows the camera's frames one by one in frameFile and writes every new decoded text to resultFile. */
  static void camScan(String[] a) throws Exception {
    int index = Integer.parseInt(a[1]);
    File frameFile = new File(a[3]);
    String size = a[4];
    File resultFile = new File(a[5]);
    long timeout = a.length > 6? Long.parseLong(a[6]): 60000;
    long interval = a.length > 7? Long.parseLong(a[7]): 200;
    int maxResults = a.length > 8? Integer.parseInt(a[8]): -1;
    long end = System.currentTimeMillis() + timeout;
    Set<String> found = new LinkedHashSet<>();
    int frame = 0;
    while(System.currentTimeMillis() < end && index == 0) {
      File[] frames = frames();
      if(frames.length > 0) {
        BufferedImage img = ImageIO.read(frames[frame++ % frames.length]);
        if(img != null) {
          img = scaled(img, size);
          writeImage(img, frameFile);
          if(found.addAll(decode(img))) {
            writeLines(resultFile, new ArrayList<>(found));
            if(maxResults > 0 && found.size() >= maxResults) break;
          }
        }
      }
      Thread.sleep(Math.max(1, interval));
    }
  }

  /** The frame at the view size "WxH", or as it is for "null". */
  static BufferedImage scaled(BufferedImage img, String size) {
    if(!size.matches("[0-9]+x[0-9]+")) return img;
    String[] wh = size.split("x");
    int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
    if(w == img.getWidth() && h == img.getHeight()) return img;
    BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    out.createGraphics().drawImage(img, 0, 0, w, h, null);
    return out;
  }

  static void writeImage(BufferedImage img, File out) throws IOException {
    File tmp = new File(out.getAbsolutePath() + ".tmp");
    if(!ImageIO.write(img, "png", tmp)) throw new IOException("cannot write " + out);
    Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  static void writeLines(File out, List<String> lines) throws IOException {
    File tmp = new File(out.getAbsolutePath() + ".tmp");
    Files.write(tmp.toPath(), (lines.isEmpty()? "": String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
