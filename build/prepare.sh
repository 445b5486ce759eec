#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# jetifies the support-library AARs, unpacks every AAR's classes into one folder for the class paths,
# compiles src/main/res with the AARs' res through Debian's aapt into one resource package and the
# R classes, and writes the keys that Robolectric reads.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
work="$target/aar-unpacked"
classes="$target/aar-classes"
rm -rf "$work" "$classes" "$target/generated-sources/r"
mkdir -p "$work" "$classes" "$target/generated-sources/r" "$target/android-config/com/android/tools"

# 1. Jetify the libraries built on the old support library.
jetified="$target/aars-jetified"
if [ ! -f "$jetified/.done" ]; then
    mkdir -p "$jetified"
    (cd "$root/build/jetifier" && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$jetified/jetifier.cp" >/dev/null)
    args=()
    for a in "$aars"/mvp-2.0.1.aar "$aars"/ultraviewpager-*.aar "$aars"/library-circular-*.aar; do
        args+=("$a" "$jetified/$(basename "$a")")
    done
    java -cp "$(cat "$jetified/jetifier.cp")" "$root/build/jetifier/Jetify.java" "${args[@]}"
    touch "$jetified/.done"
fi
for a in "$jetified"/*.aar; do cp "$a" "$aars/"; done

# 2. Unpack each AAR: classes.jar and libs/*.jar into one classes folder, res/ for aapt.
res_args=()
packages=()
for a in "$aars"/*.aar; do
    name="$(basename "$a" .aar)"
    d="$work/$name"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # this aapt reads <item type="id" name="x"/>, not the newer <id name="x"/>
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
        res_args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$classes/META-INF"
packages+=(com.midatia.common com.obnorel.android.base)
extra="$(IFS=:; echo "${packages[*]}")"

# 3. aapt: one resource package and the R classes of the app, its libraries and their packages.
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# 4. What Robolectric reads.
cat > "$target/android-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.obnorel.android
PROPS
