/*
 * Reads parts of an EPUB package file from disk: the dc:language text, the spine's
 * page-progression-direction, the href of the last CSS manifest item resolved against the file's
 * folder, and the rel and href of each link element. The last three build a DOM with a
 * DocumentBuilder whose entity resolver is NO_EXTERNAL_ENTITIES, while the language lookup reads
 * the whole file as text through readStreamToString and cuts out the tag's content. Each method
 * opens its own stream and needs no call order. Caught exceptions are printed and the method
 * returns its default: "" for language and direction, the folder path for the CSS href, and the
 * links gathered so far.
 */
package app.epub.html;

import app.cover.FileUtils;
import app.util.BugReportLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OpfParser {
    /**
     * Returns an empty input for every external entity or DTD reference, so the parser reads
     * nothing from the referenced resource.
     */
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Reads 4096-byte chunks until read returns -1 and decodes all bytes as UTF-8 only at the end,
     * so a multi-byte character split between chunks still decodes. The stream is left open for
     * the caller to close.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream stringOut = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read = 0;
        while( (read = in.read(buffer, 0, buffer.length)) != -1) {
            stringOut.write(buffer, 0, read);
        }

        return new String(stringOut.toByteArray(), "UTF-8");
    }

    public String parseContainerLanguage(String containerFile) {
        // parsing the language value in the given file  <dc:language>zh-TW</dc:language>
        BugReportLogger.logWarning("epub", "parserOPFItem");
        String ctLangydata = "";
        BugReportLogger.logWarning("", "containerPath = " + containerFile);
        File file = new File(containerFile);

        // A missing file returns "" at once.
        if (file.exists()) {
            try {
                BugReportLogger.logWarning("epub", "parserOPFItem  containerFile.exists ~ ");
                FileInputStream is = new FileInputStream(containerFile);
                String container;
                try {
                    container = readStreamToString(is);
                } finally {
                    is.close();
                }
                BugReportLogger.logWarning("", "container = " + container);
                // 13 is the length of "<dc:language>", so "<dc:language>zh-TW</dc:language>"
                // yields "zh-TW". Both ends use the last occurrence; a missing or earlier closing
                // tag makes substring throw, which is printed, and "" is returned.
                if (container.contains("<dc:language>")) {
                    ctLangydata = container.substring(container.lastIndexOf("<dc:language>") + 13,
                            container.lastIndexOf("</dc:language>"));
                } else {
                    ctLangydata = "";
                }
                BugReportLogger.logWarning("", "container language = " + ctLangydata);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ctLangydata;
    }

    public String parseSpineDirection(String containerPath) {

        // parsed the content of page-progression-direction value in the opf file
        HashMap<String, HashMap<String, String>> direction = new HashMap<String, HashMap<String, String>>();
        BugReportLogger.logWarning("epub", "parserOPFSpine");
        boolean exists = FileUtils.exists(containerPath);
        if (exists) {
            try {
                BugReportLogger.logWarning("epub", "parserOPFSpine  containerFile.exists ~ ");
                FileInputStream is = new FileInputStream(containerPath);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(NO_EXTERNAL_ENTITIES);
                Document container = db.parse(is);
                Element rootE = container.getDocumentElement();
                NodeList nodeList = rootE.getElementsByTagName("spine");
                // The default factory is not namespace aware, so element names keep their prefix;
                // hence the fallback to opf:spine when no plain spine element exists.
                if(nodeList.getLength() == 0){
                    nodeList = rootE.getElementsByTagName("opf:spine");
                }
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    String flag = String.valueOf(i);
                    // getAttribute returns "" rather than null when the attribute is absent, so
                    // the first spine element returns here with its direction or ""; with no spine
                    // element the method returns "" below.
                    String dire = node.getAttribute("page-progression-direction");
                    HashMap<String, String> records = new HashMap<String, String>();
                    records.put("direction", dire);
                    BugReportLogger.logWarning("", "parserOPFSpine flag = " + flag);
                    BugReportLogger.logWarning("epub", "parserOPFSpine direction = " + dire);
                    if (dire != null) {
                            is.close();
                            return dire;
                    }
                    direction.put(flag, records);
                }
                is.close();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String parseCssHref(String containerPath) {
        // finds the last text/css item, e.g. <item media-type="text/css" href="Styles/sgc-nav.css" id="sgc-nav-css"/>,
        // and resolves its href against the folder of the given file
        BugReportLogger.logWarning("epub", "parserOPFItem");
        String href = "";
        File containerFile = new File(containerPath);
        if (containerFile.exists()) {
            try {
                    BugReportLogger.logWarning("epub",
                    "parserOPFItem  containerFile.exists ~ AbsolutePath = " + containerFile.getAbsolutePath());
                FileInputStream is = new FileInputStream(containerPath);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(NO_EXTERNAL_ENTITIES);
                Document container = db.parse(is);
                Element rootE = container.getDocumentElement();
                NodeList nodeList = rootE.getElementsByTagName("item");
 
            // Items are found at any depth; each text/css item overwrites href, so the last one in
            // document order wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element node = (Element) nodeList.item(i);
                String MediaType = node.getAttribute("media-type");
                if (MediaType.equals("text/css")) {
                        href = node.getAttribute("href");
                }
            }
            is.close();

            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        // Prefixes the folder of containerPath up to and including its last "/":
        // "/books/x/OEBPS/content.opf" and "Styles/sgc-nav.css" give
        // "/books/x/OEBPS/Styles/sgc-nav.css". Without a css item, with a missing file or after a
        // caught error, only the folder is returned; a path with no "/" gives an empty prefix.
        String opfPathTop = containerPath.substring(0, containerPath.lastIndexOf("/") + 1);
        BugReportLogger.logWarning("", "opfPathTop + gethref = " + (opfPathTop + href));
        return opfPathTop + href;
    }

    public HashMap<String, HashMap<String, String>> parseManifestLinks(String containerPath) {
        // collects the rel and href values of each link element, keyed by position
        HashMap<String, HashMap<String, String>> linklist = new HashMap<String, HashMap<String, String>>();
        BugReportLogger.logWarning("epub", "parserOPFItem");
        BugReportLogger.logWarning("", "containerPath = " + containerPath);
        File containerFile = new File(containerPath);

        if (containerFile.exists()) {
            try {
                BugReportLogger.logWarning("epub", "parserOPFItem  containerFile.exists ~ ");
                FileInputStream is = new FileInputStream(containerPath);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(NO_EXTERNAL_ENTITIES);
                Document container = db.parse(is);
                Element rootE = container.getDocumentElement();
                NodeList nodeList = rootE.getElementsByTagName("link");
                // Entries are keyed by link position as a string, "0", "1" and so on, and id
                // repeats that key; an absent rel or href is stored as "" since getAttribute
                // returns an empty string.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    String Rel = node.getAttribute("rel");
                    String Href = node.getAttribute("href");
                    HashMap<String, String> theLinkValue = new HashMap<String, String>();
                    theLinkValue.put("rel", Rel);
                    theLinkValue.put("href", Href);
                    theLinkValue.put("id", String.valueOf(i));
                    BugReportLogger.logWarning("epub", "rel = " + Rel);
                    BugReportLogger.logWarning("epub", "href = " + Href);
                    linklist.put(String.valueOf(i), theLinkValue);
                }
                is.close();
            } catch (SAXParseException e) {
                e.printStackTrace();
                BugReportLogger.logWarning("", "SAXParseException ");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linklist;
    }
}
