#!/usr/bin/env bash
# Android resources for the Maven build: unpacks the AARs that Maven copied into
# <target>/aars (classes onto the class path, res/ and manifests kept), merges their
# manifests into the app's, and runs Debian's aapt to make R for the app and every
# library package, plus the resources.ap_ that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
here=$(cd "$(dirname "$0")/.." && pwd)
work=$target/android
mkdir -p "$work/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar dir-for-classes unpack-dir
    local aar=$1 classes=$2 name
    name=$(basename "$aar" .aar)
    local dir=$3/$name
    [ -f "$dir/.done" ] && return 0
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=""/> nor a format on an android: attr in a styleable
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    fi
    touch "$dir/.done"
}

for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes" "$work/aar"; done
if compgen -G "$target/test-aars/*.aar" >/dev/null; then
    for aar in "$target"/test-aars/*.aar; do
        [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" "$work/test-aar"
    done
fi

# library packages (each needs its R) and resource folders
packages=com.alvinor.anychatmeetingsdk
resdirs=()
for aar in "$target"/aars/*.aar; do
    dir=$work/aar/$(basename "$aar" .aar)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages=$packages:$pkg
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done

# the app's manifest with the libraries' components and permissions merged in
python3 - "$here/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml" "$work"/aar/*/AndroidManifest.xml <<'PY'
import sys, re
app, out, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
text = open(app, encoding="utf-8").read()
package = re.search(r'package="([^"]+)"', text).group(1)
perms, parts = [], []
for lib in libs:
    lib_text = open(lib, encoding="utf-8").read().replace("${applicationId}", package)
    perms += re.findall(r'<uses-permission\b[^>]*/>', lib_text)
    body = re.search(r'<application\b[^>]*?(?:/>|>(.*?)</application>)', lib_text, re.S)
    if body and body.group(1):
        parts.append(body.group(1))
perms = [p for p in dict.fromkeys(perms) if re.search(r'android:name="([^"]+)"', p).group(1) not in text]
text = text.replace("</application>", "".join(parts) + "</application>", 1)
text = re.sub(r'(<application\b)', "\n".join(perms) + r"\n    \1", text, count=1)
open(out, "w", encoding="utf-8").write(text)
PY

# ids that the libraries' layouts name before they declare them
mkdir -p "$work/ids/values"
{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' "$work"/aar/*/res/layout* 2>/dev/null | sort -u | sed -E 's#"@id/(.*)"#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$work/ids/values/ids.xml"

assets=()
[ -d "$here/src/main/assets" ] && assets=(-A "$here/src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$work/AndroidManifest.xml" -I "$framework" \
    -S "$here/src/main/res" "${resdirs[@]}" -S "$work/ids" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
