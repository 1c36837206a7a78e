/*
 * Reads the app manifest, then walks each AAR named in the list file. For each AAR it unpacks the
 * class jars into target/classes, writes the patched res files into a folder for that AAR, merges
 * the library manifest into the in-memory document and adds the AAR's res folder to the aapt
 * argument list that main builds up. Once every AAR is done, the merged manifest is written and
 * aapt runs once. writeLibraryR must come last, because it reads the R.txt that aapt writes, and
 * main throws before reaching it if aapt fails.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (JDK single-file launch, from the project folder):
 * unpacks the AARs listed in args[0] (classes.jar and libs/*.jar into target/classes, res/ with the
 * fixes aapt 10 needs into target/android/aar), merges the libraries' application children into the
 * manifest, runs aapt (target/android/resources.ap_) and writes the R classes (target/generated-sources/r).
 */
public class PrepareAndroid {
    /**
     * NS lets find compare android:name attributes. APP replaces ${applicationId} in library
     * manifests before they are parsed.
     */
    static final String APP = "com.dorletor.fortune_traders", NS = "http://schemas.android.com/apk/res/android";
    /**
     * Checked against the package that merge returns, so an AAR whose manifest declares one of
     * these keeps its R.txt out of libSymbols.
     */
    static final Set<String> KEEP_R = Set.of(APP, "androidx.lifecycle.viewmodel.ktx"); // R written elsewhere
    /**
     * OUT receives the merged manifest, the unpacked res, resources.ap_ and aapt's R.txt. GEN
     * receives aapt's R.java and each library R.
     */
    static final Path OUT = Paths.get("target/android"), GEN = Paths.get("target/generated-sources/r");

    public static void main(String[] args) throws Exception {
        // The app manifest must contain an application element, because app is taken as the first
        // one found and every library merge adds to it.
        Document manifest = xml(Files.readString(Paths.get("src/main/AndroidManifest.xml")));
        Element app = (Element) manifest.getElementsByTagName("application").item(0);
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", OUT + "/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        // Keyed by package in a TreeMap, so the R classes are written in sorted order. Several
        // AARs that declare the same package add their R.txt texts to one list.
        Map<String, List<String>> libSymbols = new TreeMap<>();
        // The list file holds AAR paths joined by File.pathSeparator; trim drops a trailing
        // newline before the split.
        for (String aar : Files.readString(Paths.get(args[0])).trim().split(File.pathSeparator)) {
            // Each AAR gets its own folder named after the file, e.g. libs/core.aar unpacks to
            // target/android/aar/core.
            Path dir = OUT.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            // Both are reset for each AAR and filled when their zip entries come up.
            String pkg = null, rtxt = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Catches a version suffix on the first folder under res, e.g.
                    // res/values-v31/values.xml gives 31, while res/values/x.xml gives no match.
                    Matcher v = Pattern.compile("^res/[^/]*-v(\\d+)/").matcher(n);
                    // Because && binds tighter than ||, this skips directories and any file in a
                    // -v30 or higher folder; a -v21 folder is kept.
                    if (e.isDirectory() || v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // All jars are flattened into one folder, so a class path that appears in two
                    // AARs keeps the copy written last.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) unjar(data);
                    else if (n.equals("R.txt")) rtxt = new String(data);
                    else if (n.equals("AndroidManifest.xml")) pkg = merge(manifest, app, new String(data));
                    else if (n.startsWith("res/")) write(dir.resolve(n), n.endsWith(".xml") ? fix(n, new String(data)).getBytes() : data);
                }
                // Tested after the entry loop, so the folder exists only if at least one res file
                // was written.
                if (Files.isDirectory(dir.resolve("res"))) aapt.addAll(List.of("-S", dir.resolve("res").toString()));
                if (rtxt != null && !KEEP_R.contains(pkg)) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
            }
        }
        Files.createDirectories(GEN);
        // The merged manifest has to be on disk before aapt starts, because -M points at this
        // file.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(manifest),
                new StreamResult(OUT.resolve("AndroidManifest.xml").toFile()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) aapt.addAll(List.of("-A", "src/main/assets"));
        // With -m aapt creates the package folders under GEN. --output-text-symbols puts R.txt in
        // OUT, where writeLibraryR reads it.
        aapt.addAll(List.of("-m", "-J", GEN.toString(), "--output-text-symbols", OUT.toString(), "-F", OUT + "/resources.ap_"));
        // inheritIO sends aapt's output to the build log. A non-zero exit stops the build before
        // any library R is written.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryR(libSymbols);
    }

    /** Library res that aapt 10 rejects: bare id items, format on android: attrs, fraction dimens, forward @id refs. */
    static String fix(String name, String s) {
        // E.g. <id name="a"/> becomes <item type="id" name="a"/>, and <dimen name="w">50%</dimen>
        // becomes an item with format="fraction". The middle two patterns drop format from
        // android: attrs, whether it comes before or after the name.
        s = s.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
             .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
             .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
             .replaceAll("<dimen name=\"([^\"]*)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // Only layouts change: "@id/x" becomes "@+id/x", so an id used before its declaration is
        // created.
        return name.startsWith("res/layout") ? s.replace("\"@id/", "\"@+id/") : s;
    }

    /** Adds the library's application children (same-named ones get their children merged); returns its package. */
    static String merge(Document doc, Element app, String lib) throws Exception {
        Document libDoc = xml(lib.replace("${applicationId}", APP));
        NodeList libApps = libDoc.getElementsByTagName("application");
        // A library with no application element adds nothing to the manifest but still reports its
        // package.
        if (libApps.getLength() == 0) return libDoc.getDocumentElement().getAttribute("package");
        for (Node n = libApps.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            // importNode makes a deep copy owned by the app document. same is the app child with
            // the same tag and android:name, if there is one.
            Element el = (Element) doc.importNode(n, true), same = find(app, el);
            // When a match exists, only one level is merged. A child of the library element is
            // cloned in when the app element has no child with the same tag and android:name; the
            // app element's own attributes stay as they are.
            if (same == null) app.appendChild(el);
            else for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element && find(same, (Element) c) == null) same.appendChild(c.cloneNode(true));
        }
        return libDoc.getDocumentElement().getAttribute("package");
    }

    /**
     * Returns the first child of parent with the same tag and an equal android:name. An element
     * without android:name never matches, so unnamed elements are always appended.
     */
    static Element find(Element parent, Element like) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(like.getNodeName()) && like.hasAttributeNS(NS, "name")
                    && ((Element) n).getAttributeNS(NS, "name").equals(like.getAttributeNS(NS, "name"))) return (Element) n;
        return null;
    }

    /** One R per library package, holding the library's symbols with the app's values (from aapt's R.txt). */
    static void writeLibraryR(Map<String, List<String>> libSymbols) throws IOException {
        // Maps "type name" to "javaType value". E.g. the line "int string title 0x7f0b0001" is
        // stored under "string title" as "int 0x7f0b0001".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(OUT.resolve("R.txt"))) {
            // The limit of 4 keeps the spaces inside an int[] value such as "{ 0x1, 0x2 }" in
            // f[3].
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
            Map<String, Map<String, String>> types = new TreeMap<>();
            for (String txt : lib.getValue())
                for (String line : txt.split("\n")) {
                    String[] f = line.trim().split(" ", 4);
                    // Blank or short lines, and symbols that do not appear in the app's R.txt,
                    // give null and are dropped.
                    String v = f.length == 4 ? values.get(f[1] + " " + f[2]) : null;
                    if (v != null) types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
                }
            // A library whose symbols found no match gets no R file.
            if (types.isEmpty()) continue;
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            types.forEach((type, fields) -> {
                java.append("    public static final class ").append(type).append(" {\n");
                // substring(6) strips "int[] " and substring(4) strips "int ", e.g. "int
                // 0x7f0b0001" gives "int title = 0x7f0b0001;".
                fields.forEach((name, v) -> java.append("        public static final ").append(v.startsWith("int[]")
                        ? "int[] " + name + " = " + v.substring(6) : "int " + name + " = " + v.substring(4)).append(";\n"));
                java.append("    }\n");
            });
            // The package a.b is written to GEN/a/b/R.java.
            write(GEN.resolve(lib.getKey().replace('.', '/') + "/R.java"), java.append("}\n").toString().getBytes());
        }
    }

    /**
     * Each entry is written under target/classes by its path in the jar, overwriting an existing
     * file; directories, module-info and META-INF/MANIFEST entries are skipped.
     */
    static void unjar(byte[] jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; )
                if (!e.isDirectory() && !e.getName().endsWith("module-info.class") && !e.getName().startsWith("META-INF/MANIFEST"))
                    write(Paths.get("target/classes", e.getName()), in.readAllBytes());
        }
    }

    /**
     * Creates any missing parent folders first, so callers can write deep paths directly.
     */
    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static Document xml(String s) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS(NS, "name") in find to see
        // android:name.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes("UTF-8")));
    }
}
