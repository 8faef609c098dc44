#!/usr/bin/env python3
"""Build step run by Maven at generate-sources: unpacks the aars that Maven copied to target/aars
(main) and target/test-aars, puts their classes into target/classes (a test-only aar's into
target/test-classes) and runs aapt on the main ones to make R.java (the app's and each library's)
and target/resources.ap_ for Robolectric."""
import glob, os, re, subprocess, zipfile

res_dirs, packages = [], []
main_aars = [os.path.basename(aar) for aar in glob.glob("target/aars/*.aar")]
for aar in sorted(glob.glob("target/test-aars/*.aar")):
    name = os.path.basename(aar)
    unpacked = os.path.join("target/aar", name[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(unpacked)
    classes = "target/classes" if name in main_aars else "target/test-classes"
    for jar in [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs/*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    if name not in main_aars:
        continue
    res = os.path.join(unpacked, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs += ["-S", res]
    with open(os.path.join(unpacked, "AndroidManifest.xml")) as manifest:
        package = re.search(r'package="([^"]+)"', manifest.read()).group(1)
    if package not in packages:
        packages.append(package)

os.makedirs("target/generated-sources/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-A", "src/main/assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res", *res_dirs,
                "--extra-packages", ":".join(packages),
                "-J", "target/generated-sources/r", "-F", "target/resources.ap_"], check=True)
