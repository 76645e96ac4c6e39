#!/bin/sh
# usage: mkcerts.sh OUTDIR  -- self-signed certificate of the stub backend for every name in stubs/net/hosts, and a truststore holding it
set -e
D="$1"; mkdir -p "$D"
[ -f "$D/trust.p12" ] && exit 0
SAN=$(grep -v '^#' "$(dirname "$0")/hosts" | awk '{printf "dns:%s,", $2}')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext "SAN=${SAN}ip:127.0.0.1" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$D/server.p12" -storepass changeit -file "$D/server.crt"
keytool -importcert -noprompt -alias stub -file "$D/server.crt" -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit
