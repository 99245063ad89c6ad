#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar onto the class path, and runs aapt once to
# write R for the app, for each AAR and for every R package the code imports.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/aar-test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  out=$T/classes
  case $name in androidx.test.*) out=$T/aar-test-classes ;; esac
  [ -f "$dir/classes.jar" ] && (cd $out && jar xf "../../$dir/classes.jar")
  # androidx AARs are here for their classes only (Fresco's use); their attrs clash with the support library's
  case $name in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA
pkgs+=(com.calsalio.basic com.calsalio.basic.net com.calsalio.h5.base.sdk com.calsalio.open.lib com.calsalio.share
       com.calsalio.thirdlogin com.calsalio.version.lib)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.quatelix.jack.airconditioning$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# The first commit holds the app's Manifest class (its custom permission): keep that one
rm -f $T/generated-sources/r/com/quatelix/jack/airconditioning/Manifest.java
