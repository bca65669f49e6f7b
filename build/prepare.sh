#!/usr/bin/env bash
# Runs in the app's generate-sources phase (app/pom.xml): links the resources with Debian's aapt, writes the R classes,
# the BuildConfig classes and Robolectric's test_config.properties, and lays out the Kotlin source set
# (src/main/java less the files named in build/excluded.txt) as a tree of links in target/src-main.
set -euo pipefail
B=$(cd "$1" && pwd); T=$2; A=$B/build/aars/target/aars; SERVER_URL=$3
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools

# Source set: every file of src/main/java that build/excluded.txt does not name (a path or a glob per line).
python3 - "$B" "$T/src-main" <<'PY'
import os, re, sys
b = sys.argv[1]; src = os.path.join(b, "src/main/java"); dst = sys.argv[2]
pats = [l.split("#")[0].strip() for l in open(os.path.join(b, "build/excluded.txt"))]
# A glob: * stays within a folder, ** crosses folders.
pats = [re.compile(re.escape(p).replace(r"\*\*", ".*").replace(r"\*", "[^/]*") + "$") for p in pats if p]
want = set()
for d, _, fs in os.walk(src):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), src)
        if f.endswith(".kt") and not any(p.match(rel) for p in pats):
            want.add(rel)
for d, _, fs in os.walk(dst):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), dst)
        if rel not in want:
            os.remove(os.path.join(d, f))
for rel in want:
    p = os.path.join(dst, rel)
    if os.path.lexists(p) and os.readlink(p) != os.path.join(src, rel):
        os.remove(p)  # a link into another copy of the tree
    if not os.path.lexists(p):
        os.makedirs(os.path.dirname(p), exist_ok=True)
        os.symlink(os.path.join(src, rel), p)
PY

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/res.apk
android_custom_package=br.com.bravenia.bravenia_android
PROPS

# Resources: relink only when an input is newer than the resource package.
if [ ! -f $T/res.apk ] || [ -n "$(find $B/src/main/res $B/src/main/assets $B/src/main/AndroidManifest.xml $B/build/newer-fw \
    $A/.sanitized -newer $T/res.apk 2>/dev/null | head -1)" ]; then
  python3 $B/build/sanitize.py $A
  # Framework names newer than framework-res.apk (API 29), declared at their public ids.
  aapt package -f -x -M $B/build/newer-fw/AndroidManifest.xml -S $B/build/newer-fw/res -I $FW -F $T/newer-fw.apk 2>/dev/null
  SARGS=(-S $B/src/main/res); PKGS=(br.com.bravenia.core br.com.bravenia.home br.com.bravenia.interest br.com.bravenia.profile
    br.com.bravenia.register br.com.bravenia.remark)
  for d in $A/*/; do
    p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | sed 's/package="//;s/"//')
    PKGS+=($p)
    # exoplayer2's ui resources repeat media3-ui's under other attribute formats: its R comes from media3's names.
    case $d in *exoplayer-ui-*) continue;; esac
    [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && SARGS+=(-S $d/res)
  done
  rm -rf $T/generated-sources/r/* $T/res.apk
  aapt package -f -m --auto-add-overlay --no-version-vectors -M $B/src/main/AndroidManifest.xml -I $FW -I $T/newer-fw.apk \
    $([ -d $B/src/main/assets ] && echo -A $B/src/main/assets) "${SARGS[@]}" -J $T/generated-sources/r -F $T/res.apk \
    --extra-packages $(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd: -) 2>&1 | grep -v -e 'entry index' -e 'ResTable_typeSpec' -e 'Entry identifier' -e '#01010647' >&2 || true
  [ -f $T/res.apk ] || { echo "aapt failed" >&2; exit 1; }
fi

# BuildConfig: the server's address is one setting (-Dserver.url), read by io (REST) and home (web views).
for pkg in br.com.bravenia.io br.com.bravenia.home; do
  d=$T/generated-sources/r/${pkg//.//}; mkdir -p $d
  cat > $T/BuildConfig.tmp <<JAVA
package $pkg;

public final class BuildConfig {
  public static final String BASE_URL = "$SERVER_URL";
  public static final String BASE_ADDRESS = "$SERVER_URL";
}
JAVA
  cmp -s $T/BuildConfig.tmp $d/BuildConfig.java || mv $T/BuildConfig.tmp $d/BuildConfig.java
done

