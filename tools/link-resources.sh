#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# and links the app's resources with aapt: R classes into $3, the resources .ap_ into $4.
# Args: target dir, classes dir, R dir, .ap_ file, test-classes dir, framework-res.apk
set -e
target=$1 classes=$2 rdir=$3 ap=$4 testclasses=$5 framework=$6
for f in "$target"/aars/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  out=$classes
  case $f in *androidx.test.*) out=$testclasses ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
  done
done
libs=()
for l in appcompat-v7 design support-compat coordinatorlayout recyclerview-v7 cardview-v7 transition; do
  libs+=(-S "$target/aar/com.android.support.$l/res")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${libs[@]}" "${assets[@]}" -J "$rdir" -F "$ap" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:com.common:com.github.obsessive.library
