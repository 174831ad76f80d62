#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test},
# puts their classes.jar (and libs/*.jar) on the class path by extracting them into
# target/classes (main) or target/test-classes (test), and runs Debian's aapt over
# src/main/res + every AAR's res/ to produce R.java for the app package and for every
# library package, plus the binary resources apk that Robolectric loads.
#
# usage: android-resources.sh <target dir> <manifest> <app res dir> <app package> <framework-res.apk>
set -euo pipefail

target=$1 manifest=$2 app_res=$3 app_package=$4 framework=$5
jar=${JAR:-jar}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract() {       # <zip> <dest dir>: unzip if present (fast), else the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$jar" xf "$1"); fi
}

unpack_aars() {   # <dir with *.aar> <unpack dir> <class output dir>
  local src=$1 out=$2 classes=$3 aar name j
  rm -rf "$out"; mkdir -p "$out" "$classes"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    extract "$aar" "$out/$name"
    for j in "$out/$name/classes.jar" "$out/$name"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

unpack_aars "$target/aars/main" "$target/aar/main" "$target/classes"
unpack_aars "$target/aars/test" "$target/aar/test" "$target/test-classes"

# -S order = priority: the app's res first, then each AAR's res (aapt treats the rest as overlays).
res_args=(-S "$app_res")
packages=()
for dir in "$target"/aar/main/*/; do
  # androidx.core (for flexbox's classes) repeats support-compat's attrs in other formats: classes only
  case $(basename "$dir") in androidx.*) ;; *)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi ;;
  esac
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$app_package" | paste -sd: -)

gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/aapt/resources.ap_"
# the first commit's Manifest.java is the class; aapt's copy of it would clash
rm -f "$gen/$(echo "$app_package" | tr . /)/Manifest.java"
echo "aapt: R.java for $app_package and $(echo "$extra" | tr ':' '\n' | wc -l) library packages; $target/aapt/resources.ap_"
