#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) in the project folder. Unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes (so they
# are on the compile and test class path), and compiles src/main/res plus every AAR's res/ with
# aapt v1 into target/generated-sources/r (R.java for the app and for each library package) and
# target/resources.ap_ (the resource apk Robolectric loads, see test_config.properties).
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/generated-sources/r $T/classes
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    # ConstraintLayout 2.0.x re-declares android: attrs with a format, which aapt v1 rejects.
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d/res/values/values.xml" 2>/dev/null || true
  fi
  # Libraries with an empty R.txt have no R class.
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
# The code also names these R classes for the app's own resources: aapt writes them from the same table.
PKGS+=(com.android.launcher3 selfie.camera.photo.snap.instagram.filter.camera com.dorroto.sdk.amberadsdk.unified
  com.renrafen.lib.report.impl com.renrafen.lib.report com.renrafen.lib.weatherdata.base
  com.facebook com.monet.bidder)
# App resources first: with several -S, the leftmost wins.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J $T/generated-sources/r -F $T/resources.ap_
