#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and makes R with Debian's aapt.
#   main: each compile AAR's classes into target/classes; R.java into target/generated-sources/r;
#         the linked resources into target/resources.ap_
#   test: each test AAR's classes into target/test-classes, and the test_config.properties with
#         which Robolectric finds the manifest and the resources
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
mode=$1
out=target/classes
[ "$mode" = test ] && out=target/test-classes
mkdir -p "$out" target/aar target/generated-sources/r
res=() packages=()
for aar in target/aar-$mode/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    [ "$mode" = test ] && [ -f "target/aar-main/$(basename "$aar")" ] && continue
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
if [ "$mode" = main ]; then
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
        -J target/generated-sources/r -F target/resources.ap_
else
    mkdir -p "$out/com/android/tools"
    cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.lorrator.adt.tejasapp
PROPS
fi
