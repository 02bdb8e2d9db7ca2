#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that maven-dependency-plugin copied
# (target/aars: compile scope, target/test-aars: test scope) onto the class path, then links the
# app's and the libraries' resources with Debian's aapt into R.java and the resource apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
app=com.solrivex.winrunityplatform
rm -rf $t/aar $t/generated-sources/aapt
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt
res=() pkgs=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
	name=$(basename "$aar" .aar)
	[ -d $t/aar/$name ] && continue
	unzip -qo "$aar" -d $t/aar/$name
	case "$aar" in
		$t/aars/*) out=$t/classes
			[ -d $t/aar/$name/res ] && res+=(-S $t/aar/$name/res)
			[ -s $t/aar/$name/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml | head -1));;
		*) out=$t/test-classes;;
	esac
	[ -f $t/aar/$name/classes.jar ] && unzip -qo $t/aar/$name/classes.jar -d $out -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	-J $t/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
	"$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" $app > $t/test-classes/com/android/tools/test_config.properties
