# Makes the app's resource APK and the R classes with Debian's aapt (v1), from src/main/res and the AARs'
# resources, unpacks the AARs' classes, and writes the config through which Robolectric finds the APK.
# Usage: python3 .ci/resources.py TARGET_DIR   (run by Maven in generate-sources)
import os, re, subprocess, sys, zipfile

target = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
framework = "/usr/share/android-framework-res/framework-res.apk"
test_only = ("monitor-", "espresso-idling-resource-")
# Most dependent library first: aapt v1 keeps the leftmost of two equal resources.
order = ["material", "appcompat-resources", "appcompat", "viewpager2", "fragment", "activity", "recyclerview",
         "coordinatorlayout", "transition", "swiperefreshlayout", "drawerlayout", "cardview", "viewpager",
         "vectordrawable-animated", "vectordrawable", "loader", "lifecycle-livedata", "lifecycle-livedata-core",
         "lifecycle-viewmodel", "lifecycle-runtime", "savedstate", "customview", "cursoradapter", "core",
         "core-runtime", "versionedparcelable", "interpolator"]

aars = {}
for name in sorted(os.listdir(os.path.join(target, "aars"))):
    artifact = re.sub(r"-[0-9][^-]*\.aar$", "", name)
    out = os.path.join(target, "aar", artifact)
    classes = os.path.join(target, "test-classes" if name.startswith(test_only) else "classes")
    with zipfile.ZipFile(os.path.join(target, "aars", name)) as z:
        z.extractall(out)
    lib_dir = os.path.join(out, "libs")
    for jar in ["classes.jar"] + (["libs/" + j for j in os.listdir(lib_dir)] if os.path.isdir(lib_dir) else []):
        if os.path.exists(os.path.join(out, jar)):
            with zipfile.ZipFile(os.path.join(out, jar)) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF")])
    if not name.startswith(test_only):
        aars[artifact] = out
libs = [a for a in order if a in aars] + sorted(a for a in aars if a not in order)

# Material's dimens keep the ids of the hand-kept com/google/android/material/R$dimen.java.
gen_res = os.path.join(target, "generated-res")
os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
dimen_java = open(os.path.join(root, "src/main/java/com/google/android/material/R$dimen.java")).read()
with open(os.path.join(gen_res, "values", "public.xml"), "w") as f:
    f.write("<resources>\n")
    for n, v in re.findall(r"int (\w+) = (\d+);", dimen_java):
        f.write('<public type="dimen" name="%s" id="0x%08x"/>\n' % (n, int(v)))
    f.write("</resources>\n")

r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-J", r_dir,
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", framework, "-F", apk,
       "--output-text-symbols", target, "-S", gen_res, "-S", os.path.join(root, "src/main/res")]
for a in libs:
    if os.path.isdir(os.path.join(aars[a], "res")):
        cmd += ["-S", os.path.join(aars[a], "res")]
subprocess.run(cmd, check=True)

# Each library's R, with the final ids of the app's R.txt.
final = {}
for line in open(os.path.join(target, "R.txt")):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    final[(typ, name)] = (kind, value)
packages = {}
for a in libs:
    rtxt = os.path.join(aars[a], "R.txt")
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(aars[a], "AndroidManifest.xml")).read()).group(1)
    if not os.path.exists(rtxt) or pkg == "com.vkapps.videodownloader":
        continue
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in final:
            packages.setdefault(pkg, set()).add((parts[1], parts[2]))
for pkg, entries in packages.items():
    types = {}
    for typ, name in entries:
        if pkg == "com.google.android.material" and typ == "dimen":
            continue
        types.setdefault(typ, []).append(name)
    body = []
    for typ in sorted(types):
        body.append("  public static final class %s {" % typ)
        for name in sorted(types[typ]):
            kind, value = final[(typ, name)]
            body.append("    public static final %s %s = %s;" % (kind, name, value))
        body.append("  }")
    # Material's R and R$dimen are compiled here: javac, once it has read a Material class file that names
    # R$dimen as nested in R, may leave the hand-kept R$dimen.java unwritten, depending on file order.
    material = pkg == "com.google.android.material"
    out = os.path.join(target, "material-r") if material else os.path.join(r_dir, *pkg.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write("package %s;\npublic final class R {\n%s\n}\n" % (pkg, "\n".join(body)))
    if material:
        subprocess.run(["javac", "-nowarn", "-d", os.path.join(target, "classes"), os.path.join(out, "R.java"),
                        os.path.join(root, "src/main/java/com/google/android/material/R$dimen.java")], check=True)

tools = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(tools, exist_ok=True)
with open(os.path.join(tools, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.vkapps.videodownloader\n"
            % (os.path.join(root, "src/main/AndroidManifest.xml"), apk))
