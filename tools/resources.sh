#!/usr/bin/env bash
# Makes R (for the app package, every other R package the code imports and each library's own package) and the
# resource APK with Debian's aapt, then the test_config.properties through which Robolectric finds them.
# Called by the build (generate-sources) with the build directory as its argument.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
mkdir -p "$target"; target=$(cd "$target" && pwd)
gen=$target/generated-sources/r
libs=$target/generated-sources/r-libs
rm -rf "$gen" "$libs"; mkdir -p "$gen" "$libs" "$target/test-classes/com/android/tools" src/main/assets
res=(-S src/main/res)
packages=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    # aapt v1 knows no <id> tag: a copy of the library's resources spells it as <item type="id">
    copy=$target/lib-res/${dir#$target/aars/}
    rm -rf "$copy"; mkdir -p "$copy"; cp -r "$dir/res" "$copy/"
    find "$copy/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$copy/res")
  fi
done < <(find "$target/aars" -name AndroidManifest.xml | sort)
# the project's own R packages besides com.fenvaro.cameraapp
packages+=($(cat tools/r-packages.txt))
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# The libraries' own R classes are the app's, inherited: aapt writes every resource into each R it makes.
app=$gen/com/fenvaro/cameraapp/R.java
sed -i 's/public static final class/public static class/' "$app"
kinds=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' "$app")
own=" com.fenvaro.cameraapp $(tr '\n' ' ' < tools/r-packages.txt)"
for pkg in "${packages[@]}"; do
  case "$own" in *" $pkg "*) continue ;; esac
  rel=${pkg//.//}
  rm -f "$gen/$rel/R.java"; mkdir -p "$libs/$rel"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends com.fenvaro.cameraapp.R.$k {}"; done
    echo "}"; } > "$libs/$rel/R.java"
done
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.fenvaro.cameraapp
PROPS
