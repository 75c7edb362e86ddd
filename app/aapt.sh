#!/bin/sh
# Links src/main/res with each AAR's res/ (unpacked by the libs module) through Debian's aapt:
# writes R.java for the app and for each library package whose classes read their own R, and the
# resource apk for Robolectric.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$root/libs/target/aars
out=${1:-$root/app/target}
mkdir -p "$out/generated-sources/r"
res="-S $root/src/main/res"
pkgs=""
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # An R class only for the packages whose classes read their own R.
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq "$(echo "$p" | tr . /)/R\\$"; then
    pkgs="${pkgs:+$pkgs:}$p"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
