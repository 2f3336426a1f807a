/*
 * Builds an in-memory index of an unpacked EPUB in one constructor pass. container.xml is read
 * twice, once for the OPF path and once for the directory holding the OPF. The OPF is then read
 * twice more, first into an id-keyed manifest map and then into an ordered spine list, before
 * OpfParser reads it for the table-of-contents path and language. contentDir, assigned last, is
 * the base directory that manifest hrefs are relative to.
 */
package app.reader.bookmark

import app.config.AppPaths
import app.cover.FileUtils
import app.epub.html.OpfParser
import app.util.BugReportLogger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * Reads the unpacked book under AppPaths.extractDir + bookPath (where the download unpacks it). container.xml gives the OPF path,
 * and the OPF gives the manifest and spine. A parse failure in any step is printed and leaves that
 * step's result empty instead of ending the constructor.
 */
class EpubBook(bookPath: String) : Serializable {
    /**
     * Assigned only at the end of init, from OpfParser.
     */
    var language: String
    /**
     * The lateinit fields below are all assigned inside init, so they are set whenever
     * construction completes.
     */
    lateinit var contentDir: String
    lateinit var manifestItems: HashMap<String, HashMap<String, String>>
    lateinit var spineItemrefs: ArrayList<HashMap<String, String>>
    /**
     * rootDir + "/" + the rootfile's full-path; with no container.xml or no rootfile this is just
     * rootDir + "/".
     */
    var opfPath: String

    //    opf目录
    var opfDir: String

    //    根目录
    val rootDir: String

    /**
     * Nullable; comes from OpfParser.parseSpineDirection.
     */
    var tocPath: String?

    init {
        // Plain string concatenation, so any separator between extractDir and bookPath must
        // already be in one of them.
        this.rootDir = AppPaths.extractDir + bookPath
        val parser = OpfParser()
        // 从 container.xml 读取 OPF 路径
        var path = ""
        val f = FileUtils.exists(rootDir + "/META-INF/container.xml")
        if (f) {
            val containerFile = rootDir + "/META-INF/container.xml"
            path = ""
            try {
                BugReportLogger.logWarning("epub", "containerFile exists!")
                val builderFactory = newDocumentBuilderFactory()
                val builder = builderFactory.newDocumentBuilder()
                val ins = FileInputStream(containerFile)
                val doc = ins.use { builder.parse(it) }
                val rootElem = doc.documentElement

                if (rootElem != null) {
                    val items = rootElem.getElementsByTagName("rootfile")

                    if ((null != items)) {
                        // Each rootfile overwrites path, so when several are listed the last one
                        // wins.
                        for (i in 0..items.length - 1) {
                            val item = items.item(i) as Element
                            path = item.getAttribute("full-path")
                            BugReportLogger.logWarning("epub", "path = " + path)
                        }
                        ins.close()
                    }
                }
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        opfPath = rootDir + "/" + path
        // OPF 所在的相对目录
        var fullPath = ""
        // Second read of container.xml, this time to derive the directory part of the rootfile
        // path.
        try {
            val containerFile = rootDir + "/META-INF/container.xml"
            val file = File(containerFile)

            if (file.exists()) {
                try {
                    BugReportLogger.logWarning("epub", "containerFile exists!")
                    val builderFactory = newDocumentBuilderFactory()
                    val builder = builderFactory.newDocumentBuilder()
                    val ins = FileInputStream(containerFile)
                    val doc = ins.use { builder.parse(it) }
                    val rootElem = doc.getDocumentElement()
                    val items = rootElem.getElementsByTagName("rootfile")

                    for (i in 0..items.length - 1) {
                        val item = items.item(i) as Element
                        fullPath = item.getAttribute("full-path")
                        BugReportLogger.logWarning("epub", "path = " + fullPath)
                    }
                    ins.close()
                } catch (e: SAXException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: ParserConfigurationException) {
                    e.printStackTrace()
                }
            }

            // Example: "OEBPS/content.opf" gives "OEBPS/", keeping the trailing slash;
            // "content.opf" gives an empty directory.
            if (fullPath.contains("/")) {
                this.opfDir = fullPath.substring(0, fullPath.lastIndexOf("/") + 1)
            } else {
                this.opfDir = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.opfDir = ""
        }

        // manifest 条目, 以 id 为键
        val manifestMap: MutableMap<String, HashMap<String, String>> = HashMap()

        BugReportLogger.logWarning("epub", "parserOPFItem")
        // Despite its name this refers to the OPF file, not container.xml.
        val containerFile = File(opfPath)

        if (containerFile.exists()) {
            try {
                BugReportLogger.logWarning(
                    "epub",
                    "parserOPFItem  containerFile.exists ~ AbsolutePath = " + containerFile.getAbsolutePath()
                )
                val builderFactory = newDocumentBuilderFactory()
                val builder = builderFactory.newDocumentBuilder()
                val ins = FileInputStream(opfPath)
                val doc = ins.use { builder.parse(it) }
                val rootElem = doc.getDocumentElement()
                var items = rootElem.getElementsByTagName("item")

                // The factory is not namespace-aware by default, so tag names are matched with
                // their prefix; books that write "opf:item" find nothing under "item" and need
                // this second lookup.
                if (null == items || items.length == 0) items = rootElem.getElementsByTagName("opf:item")
                for (i in 0..items.length - 1) {
                    val item = items.item(i) as Element
                    val id = item.getAttribute("id")
                    val href = item.getAttribute("href")
                    val mediaType = item.getAttribute("media-type")
                    val pro = item.getAttribute("properties")

                    val hashMap = HashMap<String, String>()
                    hashMap.put("id", id)
                    // Decoded so that escapes such as "%20" become the real characters of the file
                    // name. A '+' is kept as a literal plus.
                    hashMap.put("href", java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8"))
                    hashMap.put("mediaType", mediaType)
                    hashMap.put("properties", pro)

                    BugReportLogger.logWarning("epub", "id = " + id)
                    BugReportLogger.logWarning("epub", "href = " + href)
                    BugReportLogger.logWarning("epub", "mediaType = " + mediaType)


                    // Keyed by id; a repeated id replaces the earlier entry.
                    manifestMap.put(id, hashMap)
                }

                ins.close()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            }
        }

        // The cast holds because manifestMap was created as a HashMap.
        this.manifestItems = manifestMap as HashMap<String, HashMap<String, String>>


        // spine 条目, 按阅读顺序
        val spineItemList: ArrayList<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
        BugReportLogger.logWarning("epub", "parserOPFItemref")
        val opfExists = FileUtils.exists(opfPath)
        if (opfExists) {
            try {
                BugReportLogger.logWarning(
                    "epub",
                    "parserOPFItemref  containerFile.exists ~ "
                )
                val builderFactory = newDocumentBuilderFactory()
                val builder = builderFactory.newDocumentBuilder()
                val ins = FileInputStream(opfPath)
                val doc = ins.use { builder.parse(it) }
                val rootElem = doc.getDocumentElement()
                // Itemrefs come back in document order, which is the reading order kept in
                // spineItemrefs.
                var items = rootElem.getElementsByTagName("itemref")

                if (items.length == 0) items = rootElem.getElementsByTagName("opf:itemref")
                for (i in 0..items.length - 1) {
                    // getAttribute gives an empty string for an absent attribute, so every spine
                    // entry has both keys.
                    val item = items.item(i) as Element
                    val flag = i.toString()
                    val idref = item.getAttribute("idref")
                    val properties = item.getAttribute("properties")

                    val hashMap = HashMap<String, String>()
                    // Both values pass through URLDecoder without the '+' protection applied to
                    // href.
                    hashMap.put("idref", java.net.URLDecoder.decode(idref, "UTF-8"))
                    hashMap.put(
                        "properties",
                        java.net.URLDecoder.decode(properties, "UTF-8")
                    )

                    BugReportLogger.logWarning("", "flag = " + flag)
                    BugReportLogger.logWarning("epub", "idref = " + idref)
                    BugReportLogger.logWarning("", "properties = " + properties)

                    spineItemList.add(hashMap)
                }

                ins.close()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            }
        }

        this.spineItemrefs = spineItemList


        // Each of these OpfParser calls reads the OPF at opfPath again.
        this.tocPath = parser.parseSpineDirection(opfPath)
        this.language = parser.parseContainerLanguage(opfPath)

        parser.parseCssHref(opfPath)

        // Example: rootDir ".../book" and opfDir "OEBPS/" give ".../book/OEBPS/".
        this.contentDir = this.rootDir + "/" + this.opfDir
    }

    /**
     * Each parse builds a fresh factory with external general and parameter entities, external DTD
     * loading, XInclude and entity-reference expansion all turned off, so parsing does not fetch
     * files or URLs named in a book's XML. setFeature throws ParserConfigurationException if the
     * platform parser lacks a feature; the callers in init catch it, print it and leave that
     * step's result empty.
     */
    private fun newDocumentBuilderFactory(): DocumentBuilderFactory {
        val factory = DocumentBuilderFactory.newInstance()
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        factory.isXIncludeAware = false
        factory.isExpandEntityReferences = false
        return factory
    }
}
