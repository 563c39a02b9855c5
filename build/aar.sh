#!/bin/bash
# Run by Maven at generate-sources: unpacks the AARs that Maven resolved (lists in target/aar-*.txt),
# puts their classes on the class path and runs aapt (v1) for R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=com.torvaren.xtext

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

# unpack AAR $1 once under target/aar, then its jars into class dir $2
unpack() {
	local d=$T/aar/$(basename "$1" .aar) j
	if [ ! -d "$d" ]; then
		unzip -q "$1" -d "$d.tmp"
		# aapt v1 reads neither <id/>, nor format= on android: attrs in styleables, nor android:lStar
		[ -d "$d.tmp/res" ] && find "$d.tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
			-e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
			-e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
			-e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
		mv "$d.tmp" "$d"
	fi
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$j" ] && unzip -q -o "$j" -d "$2"
	done
	DIRS+=("$d")
}

mkdir -p "$T/aar" "$T/classes" "$T/test-classes"
DIRS=()
for a in $(aars "$T/aar-runtime.txt"); do unpack "$a" "$T/classes"; done
RUNTIME=("${DIRS[@]}")
for a in $(aars "$T/aar-test.txt"); do
	grep -qF "$a" "$T/aar-runtime.txt" || unpack "$a" "$T/test-classes"
done

# resources: the app's first, then each AAR's, then every id that the AARs' R.txt name
RES=(-S src/main/res)
PKGS=()
for d in "${RUNTIME[@]}"; do
	[ -d "$d/res" ] && RES+=(-S "$d/res")
	PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/aar-ids/values"
{
	echo '<?xml version="1.0" encoding="utf-8"?><resources>'
	{ cat "${RUNTIME[@]/%//R.txt}" 2>/dev/null || true; } | awk '$2 == "id" { print $3 }' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
	echo '</resources>'
} > "$T/aar-ids/values/ids.xml"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$PKG$" | sort -u | paste -sd:)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch --custom-package $PKG --extra-packages "$EXTRA" \
	-M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	"${RES[@]}" -S "$T/aar-ids" -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"
# src holds its own com.torvaren.xtext.Manifest
rm -f "$T/generated-sources/r/com/torvaren/xtext/Manifest.java"

# where Robolectric finds the resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
