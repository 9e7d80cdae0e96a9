#!/bin/bash
# Makes R.java and the resources apk (target/opureapp.ap_) in one aapt call, so their ids agree,
# from the app's res and every AAR's res; unpacks the AARs' classes into target/classes, and
# the test monitor's classes for surefire; makes the stand-in server's certificate, trust store
# and hosts file.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/generated-sources/r $T/classes $T/monitor $T/stand-in
# The phone's file system: the app writes its database and pictures at these fixed paths.
mkdir -p /data/data/com.telroria.opureapp /sdcard
res=(-S src/main/res) pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$extra" -A src/main/assets -I "$1" -F $T/opureapp.ap_
[ -n "$2" ] && [ -f "$2" ] && unzip -qo "$2" classes.jar -d $T/monitor
# The cloud server stand-in: one certificate for every host name the app calls, on 127.0.0.1.
hosts="api.example app.example backend.example server.example api.service.example plugserver.example plug-server.example service.vendor.example data.example airchart.example timer-api.example"
if [ ! -f $T/stand-in/server.p12 ]; then
  san=$(echo $hosts | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=$san" -keystore $T/stand-in/server.p12 -storetype PKCS12 -storepass stand-in -keypass stand-in >/dev/null 2>&1
fi
echo "127.0.0.1 localhost $hosts" > $T/stand-in/hosts
