#!/usr/bin/env bash
# Build step run by Maven (generate-sources): opens the AARs that copy-dependencies left in
# target/aars, puts their classes into target/classes, and has Debian's aapt generate the R
# classes (the app's, its modules' and each AAR's package) and the resource package that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_dirs=()
packages=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qqo "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt reads only the older form of an id declaration, and no format on a
    # framework attribute.
    grep -rlE '<id name=|<attr format="[^"]*" name="android:' "$d/res" | xargs -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
    res_dirs+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
# The project's own R packages, as the code imports them (the two R classes that the sources
# hold themselves are left alone),
while read -r p; do packages+=("$p"); done < <(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' src/main/java stubs 2>/dev/null \
  | sed -E 's/^import (.*)\.R;/\1/' | grep -vxE 'com\.zzhoujay\.markdown|com\.norvanex\.modulesticyujiancore' | sort -u)
# and the packages whose files use their own package's R without an import.
while read -r f; do packages+=("$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$f")"); done < <(grep -rLE '^import [a-zA-Z0-9_.]+\.R;' src/main/java stubs 2>/dev/null \
  | xargs -r grep -lE '(^|[^.a-zA-Z0-9_])R\.[a-z]+\.' | grep -v '/R\.java$')
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$app" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
