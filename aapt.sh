#!/bin/sh
# usage: aapt.sh TARGETDIR  -- compiles app + all unpacked AAR resources with Debian aapt (aapt1)
set -e
T="$1"
RES=""; PKGS=""
# aapt1 fixups for resources compiled for aapt2:
#  1) bare <id name="x"/> (lifecycle 2.3, savedstate 1.1) -> <item type="id" name="x"/>
#  2) format= on android: attrs inside declare-styleable (constraintlayout 2.x) -> drop format
find "$T"/aar/*/res -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' {} +
#  3) forward references "@id/x" in layouts (material 1.3 timepicker) -> "@+id/x"
find "$T"/aar/*/res -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview.R is a first-commit source file with pinned ids (src/main/res/values/public.xml): no second one
  [ "$p" = androidx.cardview ] && p=""
  [ -n "$p" ] && PKGS="$PKGS${PKGS:+:}$p"
done
mkdir -p "$T/generated-sources/r"
exec aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_" --extra-packages "$PKGS"
