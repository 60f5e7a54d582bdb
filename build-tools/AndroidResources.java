/*
 * Build helper for a Maven-only Android (Robolectric) project. Run with the JDK's
 * single-file source launcher (Java 11+), e.g. from exec-maven-plugin:
 *
 *   java build-tools/AndroidResources.java --key value ...
 *
 * What it does, in order:
 *  1. explodes every *.aar of --aar-dir (main) and --test-aar-dir (test) into --work/exploded/NAME,
 *     and copies the classes of classes.jar and libs/*.jar into --classes / --test-classes
 *     (Maven puts no AAR on a class path, so this is how their classes reach javac/kotlinc/surefire);
 *     an *.apklib (sources and res, no classes) is exploded the same way and its src/ copied into
 *     --apklib-src, a compile source root;
 *  2. turns the committed R.java (--r-java) into --work/public-res/values/public.xml
 *     (<public type name id/> for every field, <item type="id"/> for ids), so aapt keeps its numbers;
 *     a committed resource that no res dir defines yet gets an empty definition there too, so that its
 *     id stays reserved and no new resource takes it (listed in --work/reserved.txt);
 *  3. runs Debian's aapt v1: manifest + public-res + app res + every AAR res dir, linked against
 *     --framework, writing the resource apk (--apk), R.txt and R.java for the app package and,
 *     via --extra-packages, for every AAR's manifest package;
 *  4. copies the library R.java files (not the app's) into --gen (a compile source root) and checks
 *     that every field of the committed R.java has the same value in the R that aapt generated;
 *  5. (--kotlin-plugin-in/--kotlin-plugin-out) rewrites the kotlin-android-extensions compiler plugin,
 *     which Maven Central only ships built against kotlin-compiler-embeddable (IntelliJ classes relocated
 *     to org.jetbrains.kotlin.com.intellij), back to plain com.intellij so that kotlin-maven-plugin,
 *     which runs the unshaded kotlin-compiler, can load it with -Xplugin.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The whole tool is static: main fills opt from the command line, then calls the step methods in a
 * fixed order, each reading its paths through path().
 */
public class AndroidResources {
    /**
     * Option values keyed by name without the leading dashes; a repeated option keeps its last
     * value.
     */
    static final Map<String, String> opt = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        // Arguments are read strictly in pairs, and a lone trailing argument is ignored because
        // the loop needs i + 1 < length; for example "--work out/w --res res" gives work=out/w and
        // res=res.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("bad option " + args[i]);
            opt.put(args[i].substring(2), args[i + 1]);
        }
        long t0 = System.nanoTime();
        Path work = path("work");
        Files.createDirectories(work);
        // The plugin rewrite does not depend on the resource steps and returns at once when its
        // output is not older than its input.
        if (opt.containsKey("kotlin-plugin-in")) unshade(path("kotlin-plugin-in"), path("kotlin-plugin-out"));

        // explode returns an empty list when the directory is missing, so a project without AARs
        // still runs aapt on its own res.
        List<Aar> aars = explode(path("aar-dir"), work.resolve("exploded"), path("classes"));
        if (opt.containsKey("apklib-src")) {
            Path src = path("apklib-src");
            // The source root is emptied first, so the sources of an apklib that has since been
            // removed do not stay behind.
            deleteTree(src);
            for (Aar a : aars) {
                Path from = work.resolve("exploded").resolve(a.name).resolve("src");
                // Only apklib archives that contain a src directory contribute sources; AARs are
                // skipped here even if they have one.
                if (!a.apklib || !Files.isDirectory(from)) continue;
                try (Stream<Path> s = Files.walk(from)) {
                    for (Path p : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                        // The path is resolved as text relative to src, so the package directories
                        // under src are kept.
                        Path dst = src.resolve(from.relativize(p).toString());
                        Files.createDirectories(dst.getParent());
                        Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Test archives only supply classes: their returned list is dropped, so their res dirs and
        // packages never reach aapt.
        if (opt.containsKey("test-aar-dir")) explode(path("test-aar-dir"), work.resolve("exploded-test"), path("test-classes"));

        Path rJava = path("r-java");
        String appPackage = manifestPackage(path("manifest"));
        // This map of type to field to normalised value drives public.xml, the reserved
        // placeholders and the final check.
        Map<String, Map<String, String>> committed = parseR(rJava);

        List<Path> resDirs = new ArrayList<>();
        Path appRes = path("res");
        resDirs.add(appRes);
        // The app's res comes first, then AAR res dirs in sorted archive order; aapt receives -S
        // in exactly this order.
        for (Aar a : aars) if (a.res != null) resDirs.add(a.res);

        Path publicRes = work.resolve("public-res");
        // Cleared so that placeholders for resources that a res dir now defines are not passed to
        // aapt again.
        deleteTree(publicRes);
        writePublicXml(committed, resDirs, publicRes.resolve("values/public.xml"));
        // Must run after writePublicXml, because it writes values/reserved.xml and file
        // placeholders into the same public-res directory.
        List<String> reserved = reserveAbsent(committed, resDirs, publicRes);
        Files.write(work.resolve("reserved.txt"), reserved);

        Path rAll = work.resolve("r-all");
        deleteTree(rAll);
        Files.createDirectories(rAll);
        Path apk = path("apk");
        Files.createDirectories(apk.getParent());

        // -m makes aapt place each R.java under its package directory inside -J; appRDir and the
        // copy into gen depend on that layout.
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay",
                "-M", path("manifest").toString(),
                "-I", path("framework").toString(),
                "-S", publicRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (opt.containsKey("assets") && Files.isDirectory(path("assets"))) { cmd.add("-A"); cmd.add(path("assets").toString()); }
        LinkedHashSet<String> extra = new LinkedHashSet<>();
        // Distinct AAR manifest packages other than the app's, in first-seen order and joined with
        // ':'; AARs with no package attribute add nothing.
        for (Aar a : aars) if (a.pkg != null && !a.pkg.equals(appPackage)) extra.add(a.pkg);
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        cmd.addAll(List.of("-J", rAll.toString(), "-F", apk.toString(), "--output-text-symbols", work.toString()));
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
        run(cmd);

        Path gen = path("gen");
        deleteTree(gen);
        Path appRDir = rAll.resolve(appPackage.replace('.', '/'));
        try (Stream<Path> s = Files.walk(rAll)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Only files directly in the app package directory are skipped; R files of other
                // packages, nested or not, are copied.
                if (p.getParent().equals(appRDir)) continue; // the committed R.java is the app's R
                Path dst = gen.resolve(rAll.relativize(p));
                Files.createDirectories(dst.getParent());
                Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Fails the build with a list of every committed field whose value aapt did not reproduce.
        verify(committed, parseR(appRDir.resolve("R.java")), rJava);
        System.out.printf("[android-resources] %d AARs, %d R packages, %d committed resources not in res yet (reserved.txt), apk %s (%d bytes) in %d ms%n",
                aars.size(), extra.size(), reserved.size(), apk, Files.size(apk), (System.nanoTime() - t0) / 1_000_000);
    }

    /**
     * Paths are made absolute and normalised, which the startsWith check in unzip and the equals
     * test on appRDir rely on; a missing option throws.
     */
    static Path path(String key) {
        String v = opt.get(key);
        if (v == null) throw new IllegalArgumentException("missing --" + key);
        return Paths.get(v).toAbsolutePath().normalize();
    }

    // ---------------------------------------------------------------- AARs
    static final class Aar { String name; String pkg; Path res; boolean apklib; }

    /**
     * Each .aar or .apklib, in sorted order, is unpacked into into/NAME, where "foo-1.0.aar" gives
     * NAME "foo-1.0". Its jars are copied into classesOut on every run, even when the unpacking is
     * skipped.
     */
    static List<Aar> explode(Path aarDir, Path into, Path classesOut) throws IOException {
        List<Aar> out = new ArrayList<>();
        if (!Files.isDirectory(aarDir)) return out;
        List<Path> files;
        try (Stream<Path> s = Files.list(aarDir)) {
            files = s.filter(p -> p.toString().endsWith(".aar") || p.toString().endsWith(".apklib")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesOut);
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.(aar|apklib)$", "");
            Path dir = into.resolve(name);
            Path stamp = dir.resolve(".exploded");
            // The archive is unpacked again when the stamp is missing or older than the archive;
            // equal times count as up to date.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir, n -> true);
                // The stamp is written only after unpacking succeeds, so an interrupted run
                // unpacks again.
                Files.write(stamp, new byte[0]);
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            // Every jar writes into one shared directory with replacement, so for a class name
            // that occurs twice the jar handled last wins; META-INF entries are left out.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classesOut, n -> !n.startsWith("META-INF/"));
            Aar a = new Aar();
            a.name = name;
            a.apklib = aar.toString().endsWith(".apklib");
            a.pkg = Files.exists(dir.resolve("AndroidManifest.xml")) ? manifestPackage(dir.resolve("AndroidManifest.xml")) : null;
            Path res = dir.resolve("res");
            // res is recorded only when it holds at least one regular file, so empty res dirs are
            // not passed to aapt.
            if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) { if (s.anyMatch(Files::isRegularFile)) a.res = res; }
            out.add(a);
        }
        return out;
    }

    /**
     * Writes the accepted file entries under dest and skips directory entries. A name that
     * normalises outside dest, such as "../x", throws. The stream, including raw, is closed on
     * return.
     */
    static void unzip(InputStream raw, Path dest, java.util.function.Predicate<String> accept) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(raw))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || !accept.test(e.getName())) continue;
                Path p = dest.resolve(e.getName()).normalize();
                if (!p.startsWith(dest)) throw new IOException("zip entry outside target: " + e.getName());
                Files.createDirectories(p.getParent());
                // Files.copy reads from zin only up to the end of the current entry.
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the double-quoted package attribute of the first <manifest tag and returns null
        // when there is none.
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- R.java
    static final Pattern CLASS = Pattern.compile("public\\s+static\\s+final\\s+class\\s+(\\w+)\\s*\\{");
    static final Pattern INT = Pattern.compile("public\\s+static\\s+final\\s+int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Matches int[] fields written either with or without "new int[]".
     */
    static final Pattern ARR = Pattern.compile("public\\s+static\\s+final\\s+int\\[\\]\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\s*\\]\\s*)?\\{([^}]*)\\}\\s*;");

    /** type -> (field -> value as normalised text: "0x7f010000" or "[0x..., 0x...]" or decimal index). */
    static Map<String, Map<String, String>> parseR(Path file) throws IOException {
        // Block comments are removed before line comments, so commented-out fields are not read as
        // values.
        String src = Files.readString(file).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
        // TreeMaps keep types and fields sorted, which fixes the order of public.xml and of
        // reserved.xml.
        Map<String, Map<String, String>> types = new TreeMap<>();
        Matcher c = CLASS.matcher(src);
        List<int[]> starts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (c.find()) { starts.add(new int[]{c.start(), c.end()}); names.add(c.group(1)); }
        for (int i = 0; i < names.size(); i++) {
            // The outer R header is skipped; each inner class body runs from its header to the
            // next header or to the end of the file.
            if (names.get(i).equals("R")) continue;
            int end = i + 1 < names.size() ? starts.get(i + 1)[0] : src.length();
            String body = src.substring(starts.get(i)[1], end);
            Map<String, String> f = types.computeIfAbsent(names.get(i), k -> new TreeMap<>());
            Matcher m = INT.matcher(body);
            while (m.find()) f.put(m.group(1), norm(m.group(2)));
            Matcher a = ARR.matcher(body);
            while (a.find()) {
                List<String> vals = new ArrayList<>();
                // Blank pieces, such as one after a trailing comma, are dropped; List.toString
                // gives the "[a, b]" form.
                for (String v : a.group(2).split(",")) if (!v.isBlank()) vals.add(norm(v.trim()));
                f.put(a.group(1), vals.toString());
            }
        }
        return types;
    }

    /**
     * Values above 0xffff become eight-digit lower-case hex and smaller ones decimal, however they
     * were written. For example, 2130771968 gives "0x7f010000" and "0x0003" gives "3".
     */
    static String norm(String v) {
        long n = v.startsWith("0x") || v.startsWith("0X") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
        return n > 0xffff ? String.format("0x%08x", n) : Long.toString(n);
    }

    /** Field names in R replace '.' (and ':') by '_'; public.xml needs the real resource name. */
    static Map<String, String> realNames(List<Path> resDirs) throws IOException {
        // Maps "Theme_App" to "Theme.App" for every dotted name in any values* directory; on a
        // clash the first res dir in order wins.
        Map<String, String> map = new HashMap<>();
        Pattern name = Pattern.compile("<(\\w[\\w-]*)\\b[^>]*?\\bname\\s*=\\s*\"([^\"]+)\"");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = name.matcher(Files.readString(p));
                    while (m.find()) if (m.group(2).contains(".")) map.putIfAbsent(m.group(2).replace('.', '_').replace(':', '_'), m.group(2));
                }
            }
        }
        return map;
    }

    /**
     * Styleable entries are skipped because they hold arrays and indices rather than resource ids.
     */
    static void writePublicXml(Map<String, Map<String, String>> r, List<Path> resDirs, Path out) throws IOException {
        Map<String, String> real = realNames(resDirs);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the committed R.java: pins its ids -->\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : r.entrySet()) {
            if (t.getKey().equals("styleable")) continue;
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                String n = real.getOrDefault(e.getKey(), e.getKey());
                // An id is also defined here, which is why reserveAbsent skips the id type.
                if (t.getKey().equals("id")) sb.append("    <item type=\"id\" name=\"").append(n).append("\" />\n");
                sb.append("    <public type=\"").append(t.getKey()).append("\" name=\"").append(n)
                  .append("\" id=\"").append(e.getValue()).append("\" />\n");
            }
        }
        sb.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|attr|declare-styleable|array|item|bool|integer|drawable|plurals|fraction|id)\\b([^>]*?)\\bname\\s*=\\s*\"([^\"]+)\"([^>]*)>");
    static final Pattern TYPE_ATTR = Pattern.compile("\\btype\\s*=\\s*\"(\\w+)\"");

    /** type/name of every resource that the res dirs define (files and values). */
    static Set<String> defined(List<Path> resDirs) throws IOException {
        Set<String> out = new HashSet<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res, 2)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String type = p.getParent().getFileName().toString().split("-")[0];
                    String file = p.getFileName().toString();
                    if (!type.equals("values")) { out.add(type + "/" + file.replaceAll("\\..*$", "").replace('.', '_')); continue; }
                    Matcher m = VALUE.matcher(Files.readString(p));
                    while (m.find()) {
                        String tag = m.group(1), name = m.group(3).replace('.', '_').replace(':', '_');
                        // An item's type attribute may stand before or after name, so both
                        // captured attribute runs are searched.
                        Matcher t = TYPE_ATTR.matcher(m.group(2) + m.group(4));
                        // For example, <item type="id" name="x"/> gives "id/x" and <string-array
                        // name="a.b"> gives "array/a_b".
                        if (tag.equals("item") && t.find()) tag = t.group(1);
                        else if (tag.endsWith("array")) tag = "array";
                        else if (tag.equals("declare-styleable")) tag = "styleable";
                        out.add(tag + "/" + name);
                    }
                }
            }
        }
        return out;
    }

    /** Writes an empty definition for every committed resource that no res dir has, so its id stays taken. */
    static List<String> reserveAbsent(Map<String, Map<String, String>> r, List<Path> resDirs, Path out) throws IOException {
        Set<String> have = defined(resDirs);
        List<String> absent = new ArrayList<>();
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : r.entrySet()) {
            String type = t.getKey();
            if (type.equals("id")) continue;
            for (String name : t.getValue().keySet()) {
                if (type.equals("styleable")) {
                    // Fields containing '_' are the attribute index fields of a styleable. For
                    // example, Foo, Foo_bar and Foo_baz yield one declare-styleable Foo listing
                    // bar and baz.
                    if (name.contains("_") || have.contains("styleable/" + name)) continue;
                    values.append("    <declare-styleable name=\"").append(name).append("\">\n");
                    for (String f : new TreeMap<>(r.get("styleable")).keySet())
                        if (f.startsWith(name + "_")) values.append("        <attr name=\"").append(f.substring(name.length() + 1)).append("\" />\n");
                    values.append("    </declare-styleable>\n");
                    absent.add("styleable/" + name);
                    continue;
                }
                // Every other type gets a placeholder only when no res dir defines it.
                if (have.contains(type + "/" + name)) continue;
                absent.add(type + "/" + name);
                switch (type) {
                    case "string": values.append("    <string name=\"").append(name).append("\"></string>\n"); break;
                    case "color": values.append("    <color name=\"").append(name).append("\">#00000000</color>\n"); break;
                    case "dimen": values.append("    <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "array": values.append("    <array name=\"").append(name).append("\" />\n"); break;
                    case "style": values.append("    <style name=\"").append(name).append("\" />\n"); break;
                    case "attr": values.append("    <attr name=\"").append(name).append("\" format=\"reference|string|color|dimension|boolean|integer|float\" />\n"); break;
                    case "bool": values.append("    <bool name=\"").append(name).append("\">false</bool>\n"); break;
                    case "integer": values.append("    <integer name=\"").append(name).append("\">0</integer>\n"); break;
                    case "plurals": values.append("    <plurals name=\"").append(name).append("\"><item quantity=\"other\"></item></plurals>\n"); break;
                    case "fraction": values.append("    <fraction name=\"").append(name).append("\">0%</fraction>\n"); break;
                    // These types are files rather than values: layout, anim and menu get minimal
                    // XML, raw gets an empty file without an extension, and any other type gets a
                    // color XML.
                    default: {
                        String xml;
                        switch (type) {
                            case "layout": xml = "<View xmlns:android=\"http://schemas.android.com/apk/res/android\" android:layout_width=\"0dp\" android:layout_height=\"0dp\" />"; break;
                            case "anim": xml = "<set xmlns:android=\"http://schemas.android.com/apk/res/android\" />"; break;
                            case "menu": xml = "<menu xmlns:android=\"http://schemas.android.com/apk/res/android\" />"; break;
                            case "raw": xml = ""; break;
                            default: xml = "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#00000000\" />";
                        }
                        Path f = out.resolve(type).resolve(name + (type.equals("raw") ? "" : ".xml"));
                        Files.createDirectories(f.getParent());
                        Files.writeString(f, xml);
                    }
                }
            }
        }
        // Written even when nothing is absent, and then holds an empty resources element.
        Files.writeString(out.resolve("values/reserved.xml"), values.append("</resources>\n").toString());
        return absent;
    }

    /**
     * Only committed fields are checked, and generated fields that were never committed are
     * ignored. A missing type or field is reported as "(absent)".
     */
    static void verify(Map<String, Map<String, String>> committed, Map<String, Map<String, String>> generated, Path rJava) {
        List<String> bad = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> t : committed.entrySet())
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                String g = generated.getOrDefault(t.getKey(), Map.of()).get(e.getKey());
                if (!e.getValue().equals(g))
                    bad.add("R." + t.getKey() + "." + e.getKey() + ": committed " + e.getValue() + ", aapt " + (g == null ? "(absent)" : g));
            }
        if (!bad.isEmpty())
            throw new IllegalStateException(rJava + " does not match the compiled resources:\n  " + String.join("\n  ", bad));
    }

    // ---------------------------------------------------------------- kotlin plugin
    static final byte[] FROM = "org/jetbrains/kotlin/com/intellij/".getBytes(StandardCharsets.US_ASCII);
    static final byte[] TO = "com/intellij/".getBytes(StandardCharsets.US_ASCII);

    static void unshade(Path in, Path out) throws IOException {
        // Returns early when the output is not older than the input.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) >= 0) return;
        Files.createDirectories(out.getParent());
        // The jar is built in a temporary file and moved into place at the end, so a failed run
        // leaves no complete-looking output for the time check above.
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewriteClass(data);
                // A fresh entry carries over only the name, so the other metadata of the original
                // entry is not kept.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Rewrites the CONSTANT_Utf8 entries of a class file; everything after the pool refers to indices, not offsets. */
    static byte[] rewriteClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());          // magic
        out.writeInt(in.readInt());          // minor, major
        // Pool entries are numbered from 1 to count - 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // The length is written after the replacement, since the text shrinks:
                    // "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
                    // "Lcom/intellij/psi/PsiElement;", which is 21 bytes shorter.
                    s = replaceAll(s, FROM, TO);
                    out.writeShort(s.length);
                    out.write(s);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                // An 8-byte constant takes two pool slots, so the index skips the next one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // An unrecognised tag stops the rewrite, because the size of that entry cannot be
                // known.
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // Everything after the pool, from the access flags on, is copied unchanged.
        in.transferTo(out);
        out.flush();
        return bos.toByteArray();
    }

    /**
     * Replaces non-overlapping matches from left to right and returns the input array itself when
     * nothing matches; the buffer is allocated only on the first match.
     */
    static byte[] replaceAll(byte[] s, byte[] from, byte[] to) {
        ByteArrayOutputStream o = null;
        int last = 0;
        for (int i = 0; i <= s.length - from.length; ) {
            if (Arrays.equals(s, i, i + from.length, from, 0, from.length)) {
                if (o == null) o = new ByteArrayOutputStream(s.length);
                o.write(s, last, i - last);
                o.write(to, 0, to.length);
                i += from.length;
                last = i;
            } else i++;
        }
        if (o == null) return s;
        o.write(s, last, s.length - last);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- misc
    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IOException("cannot start " + cmd.get(0) + " (apt-get install aapt android-framework-res)", e);
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!out.isBlank()) System.out.print(out);
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted; a missing path is a no-op.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
