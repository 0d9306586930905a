#!/usr/bin/env bash
# Run by the pom in generate-sources: puts the support AARs' classes on the class path, copies the two
# ViewPagerIndicator sources that compile against support 28, and links every res/ with aapt into R.
set -euo pipefail
target=$1
out=$target/classes; aar=$target/aar; gen=$target/generated-sources
mkdir -p "$out" "$gen/r" "$gen/viewpagerindicator/com/viewpagerindicator"

vpi=$target/apklib/viewpagerindicator
rm -rf "$vpi"; unzip -qo "$target/apklib/library.apklib" -d "$vpi"
cp "$vpi"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$gen/viewpagerindicator/com/viewpagerindicator/"

res=(-S src/main/res); pkgs=com.viewpagerindicator
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
res+=(-S "$vpi/res")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen/r" -F "$target/resources.ap_" --extra-packages "$pkgs"

# The backend stand-in's TLS key for localhost; the tests and the start trust it (javax.net.ssl.trustStore).
if [ ! -f "$target/backend.p12" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost -validity 3650 \
    -storetype PKCS12 -keystore "$target/backend.p12" -storepass changeit -keypass changeit > /dev/null
fi
