#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib that Maven copied to target/aars, puts their classes
# on the class path (test-only AARs under target/test-classes), and makes R with Debian's aapt from
# the app's res and the libraries' res, with constant ids.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  name=$(basename "$f"); dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      case "$name" in androidx.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
      unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    fi
    touch "$dir/.done"
  fi
  case "$name" in *.apklib) rm -rf $T/apklib; mkdir -p $T/apklib; cp -r "$dir/src" $T/apklib/src ;; esac
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.almevia
PROPS
