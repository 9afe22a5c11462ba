/*
 * Sets up an Android build for a plain Maven and JVM toolchain. main reads the two AAR lists Maven
 * wrote, unpacks each AAR once into target/aars, and copies its jar classes into classes or
 * test-classes. It also collects the resource directories and manifest packages of the runtime
 * AARs. These feed a single aapt run that writes the R sources and resources.ap_, and the test
 * configuration file then points at that output. A missing list file counts as an empty list, and
 * a .done stamp lets a later run reuse resources that rewriteRes already rewrote.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by exec-maven-plugin in generate-sources): unpacks every AAR that Maven resolved,
 * puts its classes on the class path, makes R with aapt v1 for the app and every library package,
 * and writes Robolectric's test_config.properties.
 * Usage: java build/AarUnpack.java PROJECT_DIR BUILD_DIR
 */
public class AarUnpack {
    /**
     * Captures the first package="..." value in a manifest, which gives the library's R package.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches one opening <attr ...> tag up to its first '>', so only that tag's own attributes
     * are edited.
     */
    private static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*>");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = Path.of(args[1]).toAbsolutePath();
        List<Path> runtime = read(target.resolve("aars-runtime.txt"));
        List<Path> test = read(target.resolve("aars-test.txt"));
        // An AAR on both lists stays only in the runtime list, so it goes to classes and its
        // resources reach aapt, while test-classes gets only test-only AARs.
        test.removeAll(runtime);
        List<String> resDirs = new ArrayList<>();
        // LinkedHashSet drops repeated package names and keeps first-seen order for
        // --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : runtime) {
            unpack(aar, target, target.resolve("classes"), resDirs, packages);
        }
        for (Path aar : test) {
            // Null lists keep test-only AARs out of the aapt run: their classes are copied but
            // their resources and packages are not collected.
            unpack(aar, target, target.resolve("test-classes"), null, null);
        }
        // The app's own package already gets its R from the -M manifest, so it is dropped from the
        // extra packages.
        packages.remove("app.pelnevia.knackclock");

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -f overwrites earlier output, -m puts R.java in package directories under -J, and
        // --auto-add-overlay lets the library -S directories add resources the app directory
        // lacks; the app's res is always the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // Library res directories follow in the order the runtime AARs were unpacked.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        Path assets = base.resolve("src/main/assets");
        // Assets are passed only when the directory exists.
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) {
            // aapt writes an extra R class for each listed package, so two libraries give
            // "pkg.a:pkg.b" and code compiled against either library's R finds it.
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output to the build log; a non-zero exit fails the whole step
        // before the config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads these keys: the manifest, the resource package aapt just produced, and
        // the package to look R up in.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=app.pelnevia.knackclock\n");
    }

    private static List<Path> read(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(file)) {
            // The file holds paths joined by the platform path separator (":" on Unix, ";" on
            // Windows); trimming and the blank check make an empty file give an empty list.
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isBlank()) {
                    list.add(Path.of(s.trim()));
                }
            }
        }
        return list;
    }

    private static void unpack(Path aar, Path target, Path classes, List<String> resDirs, Set<String> packages)
            throws IOException {
        // Strips only a trailing ".aar", so "lib-1.0.aar" unpacks into target/aars/lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        Path stamp = dir.resolve(".done");
        // Extraction and resource rewriting run only when the stamp is absent; the stamp is
        // written at the end, so a run that fails midway extracts again next time.
        if (!Files.exists(stamp)) {
            unzip(Files.newInputStream(aar), dir);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                rewriteRes(res);
            }
        }
        // Jar contents are copied on every run, stamp or not, so a cleaned classes directory is
        // refilled from the kept extraction.
        Files.createDirectories(classes);
        Path classesJar = dir.resolve("classes.jar");
        if (Files.exists(classesJar)) {
            unzip(Files.newInputStream(classesJar), classes);
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                // The cast turns the stream's iterator method into an Iterable, so the loop body
                // can throw IOException directly.
                for (Path jar : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".jar"))::iterator) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
        }
        Files.writeString(stamp, "");
        if (resDirs != null) {
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                try (Stream<Path> s = Files.list(res)) {
                    // Empty res directories are left out of the aapt command.
                    if (s.findAny().isPresent()) {
                        resDirs.add(res.toString());
                    }
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // normalize folds "..", so an entry such as "../x" lands outside dir and is
                // skipped, as is each jar's META-INF/MANIFEST.MF.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the ZipInputStream only to the end of the current entry;
                    // REPLACE_EXISTING lets a later jar overwrite a file with the same path.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt v1 rejects some aapt2-only XML that libraries ship; rewrite it to the v1 form. */
    private static void rewriteRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String orig = text;
                // Directories such as values or values-v21 hold definitions; every other folder,
                // such as layout or menu, holds references.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // For example, <id name="header" /> becomes <item type="id" name="header"/>.
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    Matcher m = ATTR.matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String tag = m.group();
                        // Only attrs that name a framework attribute, e.g. <attr
                        // name="android:textColor" format="color"/>, lose their format attribute.
                        if (tag.contains("name=\"android:")) {
                            tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
                        }
                        // quoteReplacement stops a '$' or '\' in the tag from being read as a
                        // group reference.
                        m.appendReplacement(sb, Matcher.quoteReplacement(tag));
                    }
                    m.appendTail(sb);
                    text = sb.toString();
                } else {
                    // For example, android:layout_below="@id/title" becomes "@+id/title", so the
                    // id is declared where it is referenced.
                    text = text.replace("=\"@id/", "=\"@+id/");
                }
                // Unchanged files are not written back.
                if (!text.equals(orig)) {
                    Files.writeString(f, text, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
