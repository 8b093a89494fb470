#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (main) and target/aar-test
# (test), puts their classes on the class path (target/classes, target/test-classes), links the
# app's and the libraries' resources with Debian's aapt into target/resources.ap_ and the R classes
# into target/generated-sources/r, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar, classes dir
  local aar=$1 name dir
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 can't read three aapt2-only forms: rewrite them in the unpacked copy.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/' \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' >/dev/null
  done
  return 0
}

res_dirs=() packages=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

manifest=$base/src/main/AndroidManifest.xml
apk=$target/resources.ap_
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
newest=$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" "$target/aar" -newer "$apk" -print -quit 2>/dev/null || true)
if [ ! -f "$apk" ] || [ -n "$newest" ]; then
  extra=$(printf '%s\n' "${packages[@]}" com.editor.art.easycut.language | grep . | sort -u | paste -sd:)
  rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$apk" --extra-packages "$extra"
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.trailblazer.supercut
PROPS
