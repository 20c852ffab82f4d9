#!/usr/bin/env bash
# Stand-in for the legal-page server that LegalFileDownloader fetches from: Python's http.server
# serves this folder's legal/ pages on loopback, at the address in R.string.legal_server_url.
# Usage: bash stubs/legal-server/serve.sh [port]   (default 8765)
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
