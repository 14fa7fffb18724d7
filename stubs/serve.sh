#!/usr/bin/env bash
# Stand-in for the app's content server: python3's http.server serves the sample content in
# stubs/content on 127.0.0.1:8765 while the given command runs, then it is stopped.
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/content >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do
  (echo > /dev/tcp/127.0.0.1/8765) 2>/dev/null && break
  sleep 0.1
done
"$@"
