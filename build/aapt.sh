#!/usr/bin/env bash
# Compiles src/main/res with the Android libraries' res/ (unpacked by android-libs) using Debian's
# aapt against Debian's framework-res.apk. Writes R for the app package, each library package and
# each project package that uses R unqualified, the .ap_ that Robolectric loads, and
# com/android/tools/test_config.properties, which tells Robolectric where they are.
# usage: aapt.sh PROJECT_DIR [OUTPUT_DIR (default PROJECT_DIR/target)]
set -euo pipefail
base=$(cd "$1" && pwd)
target=${2:-$base/target}
libs=$base/android-libs/target/unpacked
framework=/usr/share/android-framework-res/framework-res.apk
[ -d "$libs" ] || { echo "aapt.sh: build android-libs first (see README)" >&2; exit 1; }

rm -rf "$target/res" "$target/generated-sources/r"
mkdir -p "$target/res" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
cp -r "$base/src/main/res/." "$target/res/"
lib_res=()
packages=(app.resources3 com.qualevik.sdk.authenticator com.qualevik.sdk.authenticator.common com.qualevik.fidosdklib
          com.qualevik.sdk.device com.talrotia.library.external)
for dir in "$libs"/*; do
  [ -d "$dir/res" ] && lib_res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$base/build/gen_public.py" "$target/res/values/public.xml" "$base/src/main/java" \
  "$target/res" $(for d in "$libs"/*/res; do echo "$d"; done)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$target/res" "${lib_res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
python3 "$base/build/swap_types.py" "$target/app.ap_" "$target/generated-sources/r"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.talrotia.deltaasia
PROPS
