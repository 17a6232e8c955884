# Runs a command beside the stand-in server (stubs/Server.java). It makes, in STUB_DIR, a
# self-signed certificate for the server's names, a trust store and a hosts file that map those
# names to this machine (Maven's tests read both, see pom.xml), starts the server on
# 127.0.0.1:443, runs the command, and stops the server by its pid.
#   bash scripts/with-server.sh mvn -B test
set -e
export STUB_DIR="${STUB_DIR:-$(mktemp -d)}"
names="backend.example api.audd.io www.googleapis.com img.youtube.com"
echo "127.0.0.1 localhost $names" > "$STUB_DIR/hosts"
rm -f "$STUB_DIR/server.p12" "$STUB_DIR/trust.p12"
keytool -genkeypair -keystore "$STUB_DIR/server.p12" -storepass stubpass -alias stub -keyalg RSA \
    -dname CN=backend.example -ext "SAN=dns:$(echo $names | sed 's/ /,dns:/g')" -validity 2
keytool -exportcert -rfc -keystore "$STUB_DIR/server.p12" -storepass stubpass -alias stub -file "$STUB_DIR/stub.crt"
keytool -importcert -noprompt -keystore "$STUB_DIR/trust.p12" -storetype PKCS12 -storepass stubpass \
    -alias stub -file "$STUB_DIR/stub.crt"
java -Djdk.net.hosts.file="$STUB_DIR/hosts" -Djavax.net.ssl.trustStore="$STUB_DIR/trust.p12" \
    -Djavax.net.ssl.trustStorePassword=stubpass stubs/Server.java "$STUB_DIR" > "$STUB_DIR/server.log" 2>&1 &
pid=$!
trap 'kill $pid' EXIT
until grep -q ready "$STUB_DIR/server.log"; do
    kill -0 $pid 2>/dev/null || { cat "$STUB_DIR/server.log"; exit 1; }
    sleep 0.5
done
"$@"
