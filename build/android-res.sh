#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the Android libraries that maven-dependency-plugin
# copied to target/libs (AARs and the PullToRefresh apklib): their classes go to target/classes
# (test-scope AARs to target/test-classes), their res/ folders go to aapt, which writes R for the
# app and every library package and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/apklib" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/apklib" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
packages=()

# add_library DIR: hands the unpacked library's resources and package to aapt
add_library() {
	[ -d "$1/res" ] && res+=(-S "$1/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1)")
}

# unpack_aar AAR CLASSES_DIR
unpack_aar() {
	local dir="$t/aar/$(basename "$1" .aar)"
	unzip -qo "$1" -d "$dir"
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d "$2"
	done
	return 0
}

for aar in "$t"/libs/main/*.aar; do
	unpack_aar "$aar" "$t/classes"
	add_library "$t/aar/$(basename "$aar" .aar)"
done
for aar in "$t"/libs/test/*.aar; do
	[ -f "$t/libs/main/$(basename "$aar")" ] || unpack_aar "$aar" "$t/test-classes"
done
for apklib in "$t"/libs/main/*.apklib; do
	unzip -qo "$apklib" -d "$t/apklib/pulltorefresh"
	add_library "$t/apklib/pulltorefresh"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixdarel.android.app
EOF
