#!/usr/bin/env bash
# Unpacks each AAR that the first build step copied under the given folder, beside itself.
set -euo pipefail
find "$1" -name '*.aar' | while IFS= read -r aar; do unzip -q -o "$aar" -d "$(dirname "$aar")"; done
touch "$1/unpacked"
