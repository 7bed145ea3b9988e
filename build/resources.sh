#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aars (classes into
# target/classes), then compiles the app's and the AARs' resources with aapt into the R classes and
# target/app.ap_, the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes"
res=(-S src/main/res)
pkgs=()
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 takes ids in values XML only as <item type="id">
    { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.* package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/gen" -F "$t/app.ap_"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name '*.java')
