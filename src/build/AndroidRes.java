/*
 * Scans every R.java file under the given source tree for int resource constants, then writes them
 * as an aapt2 stable-ids file and as an ids.xml that declares each id entry. It then compiles the
 * library, pin and app resource directories into flat archives and links them all into
 * resources.ap_, generating Java sources for the library packages that have no given R.java. main
 * runs these steps in a fixed order because the link step reads the files written earlier. run
 * executes each aapt2 step as a child process and aborts the build on any non-zero exit.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build helper: links the app's resources with Debian's aapt2 so that every resource keeps the id its
 * given R.java holds. Usage: java AndroidRes.java <src/main> <unpacked AARs> <target>
 * Writes target/stable-ids.txt, target/pins/values/ids.xml, target/resources.ap_ and the R classes of
 * the AndroidX packages in target/generated-sources/aapt (the project's own R classes are given).
 */
public class AndroidRes {
    /**
     * Written in front of every entry in stable-ids.txt, so each line reads PACKAGE:type/name =
     * 0xhex.
     */
    static final String PACKAGE = "com.dornera.fbparamset";
    /**
     * Passed to aapt2 link with -I as the include package the app's resources are linked against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Arguments in order: the main source directory, the directory of unpacked AARs and the
        // output directory; fewer than three throws ArrayIndexOutOfBoundsException.
        Path main = Path.of(args[0]), aars = Path.of(args[1]), target = Path.of(args[2]);
        // Keyed by "type/name". The TreeMap sorts the keys, so both output files list entries in
        // the same order on every run.
        Map<String, Integer> ids = new TreeMap<>();
        TreeSet<String> givenPackages = new TreeSet<>();
        Pattern type = Pattern.compile("static final class (\\w+)");
        // Matches only scalar int constants in hex or decimal; "int[]" fails because the pattern
        // needs a space right after "int".
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        try (Stream<Path> files = Files.walk(main.resolve("java"))) {
            for (Path r : files.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                String text = Files.readString(r), current = null;
                Matcher pkg = Pattern.compile("package ([\\w.]+);").matcher(text);
                // Each R.java's package is remembered so that the link step does not generate that
                // package again.
                if (pkg.find()) givenPackages.add(pkg.group(1));
                for (String line : text.split("\n")) {
                    Matcher t = type.matcher(line), f = field.matcher(line);
                    if (t.find()) current = t.group(1);
                    else if (f.find() && !"styleable".equals(current)) {
                        String name = current + "/" + f.group(1);
                        // Integer.decode accepts both forms, so "0x7f010000" and "2130771968" give
                        // the same value; a value above 0x7fffffff throws NumberFormatException.
                        int value = Integer.decode(f.group(2));
                        Integer old = ids.put(name, value);
                        // The same name may appear in several R.java files only with one value;
                        // old is unboxed, so the values are compared as numbers, not as
                        // references.
                        if (old != null && old != value) throw new IllegalStateException(name + " has two ids: " + r);
                    }
                }
            }
        }
        StringBuilder stable = new StringBuilder(), pins = new StringBuilder("<resources>\n");
        ids.forEach((name, value) -> {
            // For example, id/button with value 0x7f080001 becomes "PACKAGE:id/button =
            // 0x7f080001", with the hex in lower case and no zero padding.
            stable.append(PACKAGE).append(':').append(name).append(" = 0x").append(Integer.toHexString(value)).append('\n');
            // Only id entries get an item here; substring(3) strips the "id/" prefix.
            if (name.startsWith("id/")) pins.append("    <item type=\"id\" name=\"").append(name.substring(3)).append("\"/>\n");
        });
        Files.createDirectories(target.resolve("pins/values"));
        Files.writeString(target.resolve("stable-ids.txt"), stable);
        Files.writeString(target.resolve("pins/values/ids.xml"), pins.append("</resources>\n"));

        // Compiled archives for libraries stay here between runs and are reused.
        Path flat = Files.createDirectories(target.resolve("flat"));
        // --stable-ids points at the file written above, so that file must exist before this
        // command runs.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
                "--manifest", main.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "--stable-ids", target.resolve("stable-ids.txt").toString()));
        TreeSet<String> libPackages = new TreeSet<>();
        try (Stream<Path> libs = Files.list(aars)) {
            // Sorted, so the -R arguments come in the same order on every run.
            for (Path lib : libs.sorted().toList()) {
                Path res = lib.resolve("res"), rtxt = lib.resolve("R.txt");
                // Only libraries with a non-empty R.txt add their manifest package; such a library
                // must also have an AndroidManifest.xml, or readString throws.
                if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
                    Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
                    if (m.find()) libPackages.add(m.group(1));
                }
                // A library without a res directory can still add its package, but it adds no
                // archive.
                if (!Files.isDirectory(res)) continue;
                Path out = flat.resolve(lib.getFileName() + ".zip");
                // An existing archive is reused, so a library's resources are compiled again only
                // after its zip in flat is deleted.
                if (!Files.exists(out)) run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", out.toString()));
                link.addAll(List.of("-R", out.toString()));
            }
        }
        // The pins are compiled on every run because ids.xml was just rewritten.
        run(List.of("aapt2", "compile", "--dir", target.resolve("pins").toString(), "-o", flat.resolve("pins.zip").toString()));
        link.addAll(List.of("-R", flat.resolve("pins.zip").toString()));
        if (Files.isDirectory(main.resolve("res"))) {
            run(List.of("aapt2", "compile", "--dir", main.resolve("res").toString(), "-o", flat.resolve("app.zip").toString()));
            link.addAll(List.of("-R", flat.resolve("app.zip").toString()));
        }
        if (Files.isDirectory(main.resolve("assets"))) link.addAll(List.of("-A", main.resolve("assets").toString()));
        // For example, {androidx.appcompat, androidx.core} minus the given packages becomes custom
        // package androidx.appcompat with extra package androidx.core; at least one package must
        // remain, because pollFirst would return null and List.of rejects null.
        libPackages.removeAll(givenPackages);
        String first = libPackages.pollFirst();
        link.addAll(List.of("--java", target.resolve("generated-sources/aapt").toString(), "--custom-package", first,
                "--extra-packages", String.join(":", libPackages), "-o", target.resolve("resources.ap_").toString()));
        run(link);
    }

    /**
     * The child process shares this process's stdin, stdout and stderr; the call blocks until it
     * exits and throws IllegalStateException with the full command line on a non-zero code.
     */
    static void run(List<String> command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
