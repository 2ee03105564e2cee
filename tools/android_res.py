#!/usr/bin/env python3
"""Android resource step for the Maven build (no Android SDK, no Gradle).

Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
copied the .aar files of the dependency tree to
  <build>/android/aar-main  (compile+runtime scopes)   and
  <build>/android/aar-test  (test-only scope).

It
  1. unpacks every .aar; unzips the classes.jar + libs/*.jar entries of the main
     ones into <build>/classes and of the test-only ones into <build>/test-classes
     (never overwriting: classes compiled from the app's own sources win). Maven
     puts no .aar on any classpath, and javac/kotlinc/surefire all see the output
     directory, so this is the one place that needs no classpath tricks;
  2. copies src/main/res and each main aar's res/ to <build>/android/res/, rewritten
     so the Android-10 Debian `aapt` (v1) and its API-29 framework-res.apk accept
     them (aapt2-only syntax, attrs/configs newer than API 29: see ResFixer);
  3. runs aapt: resources.ap_ (binary resources for Robolectric) and the R.txt
     of the merged table; from it writes R.java for the app package (all symbols)
     and for every library package whose R.txt is non-empty (its own symbols),
     all with the same ids (what --extra-packages would do, with far less code);
     styleable entries for framework attrs newer than API 29 (android:lStar) are
     put back with their ids from android-all;
  4. compiles the R classes with the JDK's javac into <build>/classes.
NB: with library classes in its output directory, kotlinc's K1 front end (Kotlin
1.9, or 2.x with languageVersion 1.9) run by kotlin-maven-plugin wrongly reports
"Class X is not abstract and does not implement ... defaultViewModelProviderFactory"
for Fragment/ComponentActivity subclasses; K2 (Kotlin >= 2.0) is fine.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import time
import zipfile

API_MAX = 29  # framework-res.apk of Debian's android-framework-res is API 29


def log(msg):
    print("[android-res] " + msg, flush=True)


def run(cmd, **kw):
    line = " ".join(cmd)
    log(line if len(line) < 300 else line[:300] + " ...")
    t = time.time()
    subprocess.run(cmd, check=True, **kw)
    log("  took %.1fs" % (time.time() - t))


def extract_classes(jar_path, dest, record):
    """Unzip the class/resource entries of a jar into dest, keeping existing files."""
    with zipfile.ZipFile(jar_path) as z:
        for info in z.infolist():
            n = info.filename
            if (info.is_dir() or n.endswith("module-info.class") or n.startswith("META-INF/versions/")
                    or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", n)):
                continue
            out = os.path.join(dest, n)
            if not os.path.exists(out):
                record.append(out)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with z.open(info) as src, open(out, "wb") as dst:
                    shutil.copyfileobj(src, dst)


def unpack_aar(aar, into):
    if os.path.isdir(into):
        shutil.rmtree(into)
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)


def aar_package(exploded):
    with open(os.path.join(exploded, "AndroidManifest.xml"), encoding="utf-8") as f:
        m = re.search(r'package\s*=\s*"([^"]+)"', f.read())
    return m.group(1) if m else None


def app_pkg_of(manifest):
    return aar_package(os.path.dirname(manifest))


def framework_names(aapt, framework):
    """{type: set(names)} of the framework's public resources."""
    out = subprocess.run([aapt, "dump", "resources", framework], check=True,
                         capture_output=True, text=True).stdout
    names = {}
    for m in re.finditer(r"spec resource 0x01[0-9a-f]{6} android:([a-z]+)/([A-Za-z0-9_.]+): flags=0x([0-9a-f]+)", out):
        if int(m.group(3), 16) & 0x40000000:  # SPEC_PUBLIC
            names.setdefault(m.group(1), set()).add(m.group(2))
    return names


def parse_rtxt(path):
    """R.txt lines 'int[] styleable Foo { 1, 2 }' / 'int attr bar 0x7f010000' -> {(type, name): (jtype, value)}."""
    out = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out


def framework_attr_ids(javap, android_all, names):
    """Ids of android.R.attr fields, read from the android-all jar (the runtime framework)."""
    out = subprocess.run([javap, "-constants", "-cp", android_all, "android.R$attr"],
                         check=True, capture_output=True, text=True).stdout
    ids = {}
    for m in re.finditer(r"public static final int (\w+) = (-?\d+);", out):
        if m.group(1) in names:
            ids[m.group(1)] = int(m.group(2)) & 0xFFFFFFFF
    return ids


def patch_styleables(merged, wanted, fw_ids):
    """Insert framework attrs newer than API_MAX back into styleable arrays (sorted by id, as aapt does)."""
    for sname, attr in sorted(wanted):
        key = ("styleable", sname)
        if key not in merged or attr not in fw_ids:
            log("cannot restore android:%s in styleable %s" % (attr, sname))
            continue
        jtype, value = merged[key]
        ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", value)]
        new = fw_ids[attr]
        pos = sum(1 for i in ids if i < new)
        ids.insert(pos, new)
        merged[key] = (jtype, "{ " + ", ".join("0x%08x" % i for i in ids) + " }")
        for (t, n), (jt, v) in list(merged.items()):
            if t == "styleable" and jt == "int" and n.startswith(sname + "_") and int(v) >= pos:
                merged[(t, n)] = (jt, str(int(v) + 1))
        merged[("styleable", "%s_android_%s" % (sname, attr))] = ("int", str(pos))
        log("restored android:%s (0x%08x) in styleable %s at index %d" % (attr, new, sname, pos))


def write_r_java(gen, pkg, merged, wanted):
    by_type = {}
    missing = 0
    for key in sorted(wanted):
        if key in merged:
            by_type.setdefault(key[0], []).append((key[1],) + merged[key])
        else:
            missing += 1  # e.g. styleable index of a dropped API>29 attr
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
        f.write("/* generated by tools/android_res.py from aapt's R.txt */\npackage %s;\n\n" % pkg)
        f.write("public final class R {\n    private R() {}\n")
        for rtype in sorted(by_type):
            f.write("    public static final class %s {\n        private %s() {}\n" % (rtype, rtype))
            for name, jtype, value in by_type[rtype]:
                f.write("        public static final %s %s = %s;\n" % (jtype, name, value))
            f.write("    }\n")
        f.write("}\n")
    if missing:
        log("%s.R: %d symbols of the library's R.txt are not in the merged table" % (pkg, missing))


def qualifier_api(dirname):
    m = re.search(r"-v(\d+)(?:-|$)", dirname)
    return int(m.group(1)) if m else 0


class ResFixer:
    """Rewrites aapt2-era library resources into something aapt v1 + API 29 accepts."""

    def __init__(self, fw):
        self.fw = fw
        self.dropped = []
        self.styleable_fw_attrs = set()  # (styleable, attr) whose android:attr is newer than API_MAX

    def known(self, rtype, name):
        return name in self.fw.get(rtype, ())

    @staticmethod
    def inline_macros(text, macros):
        """aapt2 <macro>s are compile-time text substitutions: inline @macro/name."""
        for _ in range(5):  # macros may reference macros
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text

    def fix_values(self, text, macros):
        # aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
        text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        text = self.inline_macros(text, macros)
        # aapt2 allows fractions in <dimen>; aapt1 needs an explicit format
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r"<macro\b[^>]*>.*?</macro>\s*", "", text, flags=re.S)
        text = re.sub(r"<macro\b[^>]*/>\s*", "", text)

        # declare-styleable entries for framework attrs newer than API_MAX: remove them here and
        # put them back into the R styleable arrays after aapt (patch_styleables)
        def styleable_fix(m):
            sname = m.group(1)

            def drop(a):
                if self.known("attr", a.group(1)):
                    return a.group(0)
                self.styleable_fw_attrs.add((sname, a.group(1)))
                return ""
            return re.sub(r'\s*<attr\b[^>]*name="android:([A-Za-z0-9_]+)"[^>]*/>', drop, m.group(0))
        text = re.sub(r'<declare-styleable\s+name="([^"]+)"\s*>.*?</declare-styleable>', styleable_fix, text, flags=re.S)

        # <attr format=".." name="android:x"/> : aapt1 refuses to redefine a framework attr's format
        def attr_fix(m):
            tag = m.group(0)
            n = re.search(r'name="android:([A-Za-z0-9_]+)"', tag)
            if not n:
                return tag
            if not self.known("attr", n.group(1)):
                self.dropped.append("attr android:" + n.group(1))
                return ""
            return re.sub(r'\s+format="[^"]*"', "", tag)
        text = re.sub(r"<attr\b[^>]*/>", attr_fix, text)

        # <item name="android:x"> in styles where x is newer than API 29
        def item_fix(m):
            n = m.group(1)
            if self.known("attr", n):
                return m.group(0)
            self.dropped.append("style item android:" + n)
            return ""
        text = re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>\s*', item_fix, text, flags=re.S)
        return text

    def fix_xml_file(self, text, macros):
        text = self.inline_macros(text, macros)
        # aapt2 accepts forward references "@id/x"; aapt1 needs the id created: "@+id/x"
        text = re.sub(r'"@id/', '"@+id/', text)
        # android:x="..." attributes that API 29 does not know
        def attr_fix(m):
            if self.known("attr", m.group(1)):
                return m.group(0)
            self.dropped.append("xml attr android:" + m.group(1))
            return ""
        return re.sub(r'\s+android:([A-Za-z0-9_]+)\s*=\s*"[^"]*"', attr_fix, text)


def collect_macros(res_dir):
    macros = {}
    vdir = os.path.join(res_dir, "values")
    if os.path.isdir(vdir):
        for fn in os.listdir(vdir):
            if fn.endswith(".xml"):
                with open(os.path.join(vdir, fn), encoding="utf-8") as f:
                    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', f.read(), re.S):
                        macros[m.group(1)] = m.group(2).strip()
    return macros


VALUE_RE = re.compile(r'<(string|color|dimen|bool|integer|style|plurals|string-array|integer-array|array|drawable|fraction)\s+name="([^"]+)"'
                      r'|<item\b[^>]*?\btype="([^"]+)"[^>]*?\bname="([^"]+)"|<item\b[^>]*?\bname="([^"]+)"[^>]*?\btype="([^"]+)"')


def value_names(text):
    names = set()
    for m in VALUE_RE.finditer(text):
        if m.group(1):
            t = {"string-array": "array", "integer-array": "array"}.get(m.group(1), m.group(1))
            names.add((t, m.group(2)))
        elif m.group(3):
            names.add((m.group(3), m.group(4)))
        else:
            names.add((m.group(6), m.group(5)))
    return names


STUB = {"color": '<color name="%s">#FF000000</color>', "dimen": '<dimen name="%s">0dp</dimen>',
        "bool": '<bool name="%s">false</bool>', "integer": '<integer name="%s">0</integer>',
        "string": '<string name="%s"></string>', "style": '<style name="%s" parent=""/>',
        "drawable": '<drawable name="%s">#00000000</drawable>'}


def copy_res(src, dst, fixer):
    """Copy a library res/ dir, dropping configs above API_MAX and rewriting XML."""
    macros = collect_macros(src)
    kept = set()     # (type, name) available in kept configs
    dropped = set()  # (type, name) seen in configs > API_MAX
    for d in sorted(os.listdir(src)):
        sdir = os.path.join(src, d)
        if not os.path.isdir(sdir):
            continue
        rtype = d.split("-")[0]
        too_new = qualifier_api(d) > API_MAX
        for fn in sorted(os.listdir(sdir)):
            sp, dp = os.path.join(sdir, fn), os.path.join(dst, d, fn)
            text = None
            if fn.endswith(".xml"):
                with open(sp, encoding="utf-8") as f:
                    text = f.read()
            names = value_names(text) if rtype == "values" else {(rtype, fn.split(".")[0])}
            if too_new:
                dropped |= names
                continue
            kept |= names
            os.makedirs(os.path.join(dst, d), exist_ok=True)
            if text is None:
                shutil.copyfile(sp, dp)
                continue
            text = fixer.fix_values(text, macros) if rtype == "values" else fixer.fix_xml_file(text, macros)
            with open(dp, "w", encoding="utf-8") as f:
                f.write(text)
    # keep the symbols of resources that only existed in too-new configs, so library
    # R fields still exist (they resolve to a harmless placeholder)
    stubs = sorted(k for k in dropped - kept if k[0] in STUB)
    if stubs:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_api%d_stubs.xml" % API_MAX), "w", encoding="utf-8") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            for rtype, name in stubs:
                f.write("    " + STUB[rtype] % name + "\n")
            f.write("</resources>\n")
        fixer.dropped.append("%d resources defined only for API>%d in %s (stubbed)" % (len(stubs), API_MAX, os.path.basename(dst)))


def inputs_stamp(paths, aar_dirs, extra):
    """Cheap fingerprint of everything the step reads: names+sizes+mtimes of the
    app's files, names+sizes of the .aar copies (re-copied by every build)."""
    h = hashlib.sha256(extra.encode())
    for root in paths + aar_dirs:
        files = [root] if os.path.isfile(root) else sorted(
            os.path.join(dp, f) for dp, _, fs in os.walk(root) for f in fs)
        for f in files:
            st = os.stat(f)
            h.update(("%s|%d|%d\n" % (f, st.st_size, 0 if root in aar_dirs else int(st.st_mtime))).encode())
    return h.hexdigest()


def main():
    basedir, build, javac, framework, android_all = sys.argv[1:6]
    extra_pkgs = sys.argv[6].split(",") if len(sys.argv) > 6 and sys.argv[6] else []
    javap = os.path.join(os.path.dirname(javac), "javap")
    aapt = os.environ.get("AAPT", "aapt")
    if not shutil.which(aapt):
        sys.exit("[android-res] '%s' not found: apt-get install -y aapt android-framework-res" % aapt)
    if not os.path.isfile(framework):
        sys.exit("[android-res] %s missing: apt-get install -y android-framework-res" % framework)

    manifest = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(basedir, "src", "main", "res")
    assets = os.path.join(basedir, "src", "main", "assets")
    work = os.path.join(build, "android")
    classes = os.path.join(build, "classes")
    apk = os.path.join(work, "resources.ap_")
    test_classes = os.path.join(build, "test-classes")
    stamp_file = os.path.join(work, "inputs.sha256")

    extracted_list = os.path.join(work, "extracted-files.txt")
    stamp = inputs_stamp([manifest, app_res, assets, os.path.abspath(__file__), framework],
                         [os.path.join(work, "aar-main"), os.path.join(work, "aar-test")], aapt)
    if (os.path.isfile(stamp_file) and open(stamp_file).read() == stamp
            and os.path.isfile(apk) and os.path.isdir(test_classes)
            and os.path.isfile(os.path.join(classes, *app_pkg_of(manifest).split("."), "R.class"))):
        log("up to date")
        return

    # forget the library classes a previous run extracted (a dependency may have changed)
    if os.path.isfile(extracted_list):
        for f in open(extracted_list, encoding="utf-8").read().splitlines():
            if os.path.isfile(f):
                os.remove(f)
    extracted = []
    exploded_root = os.path.join(work, "exploded")
    res_root = os.path.join(work, "res")
    gen = os.path.join(work, "r-src")
    for d in (exploded_root, res_root, gen, os.path.join(work, "aapt-r")):
        if os.path.isdir(d):
            shutil.rmtree(d)
        os.makedirs(d)
    os.makedirs(test_classes, exist_ok=True)
    os.makedirs(classes, exist_ok=True)

    app_pkg = app_pkg_of(manifest)
    fixer = ResFixer(framework_names(aapt, framework))
    res_dirs, lib_rtxt = [], {}
    if os.path.isdir(app_res):  # first -S wins: the app overrides its libraries
        res_dirs.append(os.path.join(res_root, "0-app"))
        copy_res(app_res, res_dirs[0], fixer)
    for scope in ("aar-main", "aar-test"):
        sdir = os.path.join(work, scope)
        if not os.path.isdir(sdir):
            continue
        for fn in sorted(os.listdir(sdir)):
            if not fn.endswith(".aar"):
                continue
            name = fn[:-4]
            ex = os.path.join(exploded_root, name)
            unpack_aar(os.path.join(sdir, fn), ex)
            jars = [os.path.join(ex, "classes.jar")]
            libs = os.path.join(ex, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for j in jars:
                if os.path.isfile(j):
                    extract_classes(j, classes if scope == "aar-main" else test_classes, extracted)
            if scope != "aar-main":
                continue
            pkg = aar_package(ex)
            rtxt = os.path.join(ex, "R.txt")
            if pkg and pkg != app_pkg and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
                lib_rtxt.setdefault(pkg, []).append(rtxt)
            res = os.path.join(ex, "res")
            if os.path.isdir(res) and os.listdir(res):
                out = os.path.join(res_root, name)
                copy_res(res, out, fixer)
                res_dirs.append(out)
    for d in sorted(set(fixer.dropped)):
        log("dropped (needs API > %d): %s" % (API_MAX, d))

    cmd = [aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", os.path.join(work, "aapt-r"),
           "--output-text-symbols", work, "-F", apk]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    run(cmd)
    # R classes: app = every symbol; library = the symbols its own R.txt lists; same ids.
    merged = parse_rtxt(os.path.join(work, "R.txt"))
    if fixer.styleable_fw_attrs:
        patch_styleables(merged, fixer.styleable_fw_attrs,
                         framework_attr_ids(javap, android_all, {a for _, a in fixer.styleable_fw_attrs}))
    write_r_java(gen, app_pkg, merged, set(merged))
    for pkg in extra_pkgs:  # the app's own other packages (aapt --extra-packages)
        write_r_java(gen, pkg, merged, set(merged))
    for pkg, rtxts in sorted(lib_rtxt.items()):
        wanted = set()
        for rtxt in rtxts:
            wanted |= set(parse_rtxt(rtxt))
        write_r_java(gen, pkg, merged, wanted)
    r_files = [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    run([javac, "-nowarn", "-encoding", "UTF-8", "--release", "8", "-d", classes] + r_files)
    log("R classes for %d packages, %d resource dirs" % (len(r_files), len(res_dirs)))
    with open(extracted_list, "w", encoding="utf-8") as f:
        f.write("\n".join(extracted))
    with open(stamp_file, "w") as f:
        f.write(stamp)


if __name__ == "__main__":
    main()
