// Stand-in backend for the app's tests and start: builds tiny books (EPUB, PDF, page-image zip) and encrypts them
// the way the app's tools.FileCipher decrypts them.
package stubserver;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Generated book content and the inverse of the app's FileCipher.decryptFile. */
final class BookFiles {
    /** The password literal the app's FileCipher uses as it stands in the tree (a plain placeholder string). */
    static final String PASSWORD = "FILE_PASSWORD_PLACEHOLDER";

    private BookFiles() {}

    // ---- encryption: the inverse of FileCipher.decryptFile(src, dst, documentId) ----

    /** Same as FileCipher.mixString: XOR-ed (and on even rounds reversed) copies until 32 chars. */
    static String mixString(String seed) {
        for (int a = 1; a <= 6; a++) {
            char[] tmp = seed.toCharArray();
            for (int i = 0; i < tmp.length; i++) tmp[i] ^= 1;
            if (a % 2 == 0) for (int b = 0, c = tmp.length - 1; b < c; b++, c--) { char j = tmp[b]; tmp[b] = tmp[c]; tmp[c] = j; }
            String mixed = new String(tmp);
            seed = a == 1 ? mixed : seed + mixed;
            if (seed.length() >= 32) { seed = seed.substring(0, 32); break; }
        }
        return seed;
    }

    /** Encrypts plain bytes for a document id: AES/CBC/NoPadding, key PBKDF2WithHmacSHA1(password, mixString(docId), 1000, 256). */
    static byte[] encrypt(byte[] plain, String documentId) {
        return encrypt(plain, documentId, PASSWORD);
    }

    /** Inverse of the app's FileCipher.decryptFileToBytes(src, password, packageName) for whole AES blocks. */
    static byte[] encrypt(byte[] plain, String password, String packageName) {
        try {
            byte[] seedB = password.getBytes(StandardCharsets.UTF_8);
            byte[] folded = (password + packageName).getBytes(StandardCharsets.UTF_8);
            int b = 0;
            for (int a = 0; a < folded.length; a++) {
                folded[a] = (byte) (folded[a] ^ folded[(folded.length - 1) - a]);
                if (seedB.length > 0) {
                    if (b <= 0) b = seedB.length - 1;
                    folded[a] = (byte) (folded[a] ^ seedB[b]);
                    b--;
                }
            }
            // The app turns the folded bytes into a String with the platform charset and back with UTF-8.
            byte[] ivText = new String(folded).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[16];
            System.arraycopy(ivText, 0, iv, 0, Math.min(16, ivText.length));
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(packageName.toCharArray(), mixString(password).getBytes(StandardCharsets.UTF_8), 1000, 256)).getEncoded();
            if (plain.length % 16 != 0) throw new IllegalArgumentException("length must be a multiple of 16");
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- content ----

    /** A small valid EPUB 2 (mimetype stored first); the zip comment pads it to a multiple of 16 bytes. */
    static byte[] epub(Store.Book b) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(bo);
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = entry("mimetype");
            m.setMethod(ZipEntry.STORED); m.setSize(mime.length); m.setCompressedSize(mime.length);
            CRC32 crc = new CRC32(); crc.update(mime); m.setCrc(crc.getValue());
            z.putNextEntry(m); z.write(mime); z.closeEntry();
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int i = 1; i <= b.pages; i++) {
                manifest.append("<item id=\"c").append(i).append("\" href=\"chapter").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ").append(i)
                        .append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>");
                put(z, "OEBPS/chapter" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + esc(b.title) + "</title></head><body><h1>Chapter " + i + "</h1><p>" + esc(b.title) + " by " + esc(b.author)
                        + ", chapter " + i + " of " + b.pages + ".</p><p>" + esc(String.valueOf(b.summary)) + "</p>"
                        + (i == 1 && b.video != null ? "<video src=\"" + b.video + "\" controls=\"controls\"></video>" : "") + "</body></html>");
            }
            if (b.video != null) {
                manifest.append("<item id=\"v1\" href=\"").append(b.video).append("\" media-type=\"video/mp4\"/>");
                z.putNextEntry(entry("OEBPS/" + b.video));
                z.write(mp4());
                z.closeEntry();
            }
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(b.title) + "</dc:title><dc:creator>" + esc(b.author)
                    + "</dc:creator><dc:language>" + (b.language == null ? "en" : b.language) + "</dc:language><dc:identifier id=\"id\">" + b.documentId + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head>"
                    + "<meta name=\"dtb:uid\" content=\"" + b.documentId + "\"/></head><docTitle><text>" + esc(b.title) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
            return finishZip(z, bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The smallest MP4 file: its file-type box alone (no tracks to play). */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    }

    /** A small PDF with one text page per book page (xref offsets computed), padded with trailing newlines to 16 bytes. */
    static byte[] pdf(Store.Book b) {
        int n = b.pages;
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        java.util.List<Integer> offsets = new java.util.ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + 2 * i).append(" 0 R ");
        String[] objs = new String[3 + 2 * n];
        objs[1] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[2] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>";
        for (int i = 0; i < n; i++) {
            String text = "BT /F1 18 Tf 40 400 Td (" + pdfText(b.title) + " - page " + (i + 1) + ") Tj ET";
            objs[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Contents " + (4 + 2 * i)
                    + " 0 R /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> >>";
            objs[4 + 2 * i] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        }
        for (int i = 1; i < objs.length; i++) {
            offsets.add(s.length());
            s.append(i).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objs.length).append("\n0000000000 65535 f \n");
        for (int off : offsets) s.append(String.format("%010d 00000 n \n", off));
        s.append("trailer\n<< /Size ").append(objs.length).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        while (s.length() % 16 != 0) s.append('\n');
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A zip of JPEG page images named 1.jpg .. n.jpg (first `pages` pages only when a preview). */
    static byte[] pageZip(Store.Book b, int pages) {
        return imageZip(b, 1, pages, "%d.jpg", 300, 420);
    }

    /** A zip of the JPEG page images from..to, named by page number as the app's split download looks for them (00001.jpg). */
    static byte[] pageZip(Store.Book b, int from, int to) {
        return imageZip(b, from, to, "%05d.jpg", 300, 420);
    }

    /** A zip of the page thumbnails from..to, named by page number (1.jpg), as the app's thumbnail split download unpacks them. */
    static byte[] thumbZip(Store.Book b, int from, int to) {
        return imageZip(b, from, to, "%d.jpg", 75, 105);
    }

    /** A zip of w x h JPEG pictures of the pages from..to, each named by its number in the given format. */
    private static byte[] imageZip(Store.Book b, int from, int to, String name, int w, int h) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(bo);
            for (int i = from; i <= to; i++) {
                z.putNextEntry(entry(String.format(name, i)));
                z.write(image(b.title, "page " + i, w, h, "jpg"));
                z.closeEntry();
            }
            return finishZip(z, bo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture with a title and a caption, e.g. a cover or a page. */
    static byte[] image(String title, String caption, int w, int h, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30 + Math.abs(title.hashCode() % 0x90), 0x60, 0xa0));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, w / 14)));
        g.drawString(title, 10, h / 3);
        g.drawString(caption, 10, h / 2);
        g.dispose();
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, format, bo);
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip entry dated at a fixed time, so a file is the same bytes at each request (a download resumed by Range goes on with the same file). */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(946684800000L);
        return e;
    }

    /** Closes the zip with a comment whose length brings the whole file to a multiple of 16 bytes. */
    private static byte[] finishZip(ZipOutputStream z, ByteArrayOutputStream bo) throws IOException {
        z.finish();
        int pad = (16 - bo.size() % 16) % 16;
        if (pad == 0) return bo.toByteArray();
        byte[] raw = bo.toByteArray();
        // Rewrite the end record's comment length and append the comment (the end record is the last 22 bytes).
        raw[raw.length - 2] = (byte) pad;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(raw);
        for (int i = 0; i < pad; i++) out.write(' ');
        return out.toByteArray();
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(entry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String pdfText(String s) { return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"); }
}
