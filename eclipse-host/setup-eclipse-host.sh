#!/usr/bin/env bash
# Assembles a runnable Eclipse 4.38 (2025-12) IDE workbench from Maven Central bundles only (Java 17+)
# in HOST_DIR (default: eclipse-host/target/eclipse-host), with SWT for this machine (x86_64 or aarch64).
# Further arguments are extra bundles (plug-in jars or unpacked plug-in folders) added to osgi.bundles.
# Result: HOST_DIR/install/plugins (launcher, framework) and HOST_DIR/install/configuration/config.ini.
# Usage: setup-eclipse-host.sh [HOST_DIR] [BUNDLE...]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
H=${1:-$here/target/eclipse-host}; shift || true
extra=()
for b in "$@"; do extra+=("$(cd "$(dirname "$b")" && pwd)/$(basename "$b")"); done
case "$(uname -m)" in
	x86_64|amd64) arch=x86_64 ;;
	aarch64|arm64) arch=aarch64 ;;
	*) echo "setup-eclipse-host: no SWT build for $(uname -m)" >&2; exit 1 ;;
esac
mkdir -p "$H" && H=$(cd "$H" && pwd)   # absolute: config.ini needs absolute file: URLs
sed "s/@ARCH@/$arch/" "$here/host-pom.xml" > "$H/pom.xml"
if [ ! -f "$H/jars.done" ] || ! cmp -s "$H/pom.xml" "$H/jars.done"; then
	rm -rf "$H/jars"
	(cd "$H" && mvn -B -q -Dstyle.color=never org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=jars)
	cp "$H/pom.xml" "$H/jars.done"
fi
java "$here/AssembleHost.java" "$H" "${extra[@]}"
