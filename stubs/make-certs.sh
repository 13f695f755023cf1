#!/bin/sh
# Makes the stub server's self-signed TLS key store (server.p12) and the trust store the tests use.
set -e
cd "$(dirname "$0")"
rm -f server.p12 server.crt truststore.p12
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.weixin.qq.com" \
  -ext "SAN=dns:api.weixin.qq.com,dns:server-one.example,dns:server-two.example,dns:market.example,dns:s.shouji.qihucdn.com,dns:apkbddl.vivo.com.cn,dns:storedl1.nearme.com.cn,dns:appdl-drcn.dbankcdn.com,dns:234e832fe2d2de2b360590d41b4e5fb4.dd.cdntips.com" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -rfc -alias server -keystore server.p12 -storepass changeit -file server.crt
keytool -importcert -noprompt -alias server -file server.crt -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm server.crt
