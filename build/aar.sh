#!/bin/sh
# Unpack the AARs (and apklibs) that Maven resolved, put their classes on the class path
# (compile-scope ones into target/classes, test-only ones into target/test-classes),
# then run Debian's aapt over the app's and the libraries' resources: R.java + resources.ap_.
# usage: aar.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
# needs target/aar-main.txt and target/aar-all.txt (dependency:build-classpath, in class-path order)
set -eu
B=$1 T=$2 FW=$3
A=$T/aar
rm -rf "$A" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$A/main-classes" "$A/test-classes" "$T/classes" "$T/test-classes" \
  "$T/generated-sources/r" "$T/generated-sources/apklib"
main=":$(cat "$T/aar-main.txt"):"
S="" X="" AS="" i=0
[ -d "$B/src/main/assets" ] && AS="-A $B/src/main/assets"
for f in $(tr ':' ' ' < "$T/aar-all.txt"); do
  i=$((i + 1)); d=$A/$i-$(basename "$f" | sed 's/\.[a-z]*$//')
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case $main in *":$f:"*) scope=main ;; *) scope=test ;; esac
  jars="$d/classes.jar"
  case $f in *.aar) jars="$jars $(ls "$d"/libs/*.jar 2>/dev/null || true)" ;; esac  # an apklib's libs/ are stale copies
  for j in $jars; do
    # -n: the first on Maven's class path wins; exit 11: only META-INF in it (support-v4 is such)
    [ -f "$j" ] && { unzip -qq -n "$j" -d "$A/$scope-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ $scope = main ] || continue
  [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/apklib/"   # an apklib ships sources
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && AS="$AS -A $d/assets"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # a library needs an R class of its own package if it uses resources (R.txt) or ships sources
  if { [ -s "$d/R.txt" ] || [ -d "$d/src" ]; } && [ -n "$pkg" ]; then
    case "$X:" in *":$pkg:"*) ;; *) X="$X:$pkg" ;; esac
  fi
done
cp -r "$A/main-classes/." "$T/classes/"
cp -r "$A/test-classes/." "$T/test-classes/"
set -x
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" $S $AS \
  ${X:+--extra-packages "${X#:}"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
