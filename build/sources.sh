#!/usr/bin/env bash
# Copies the sources that compile into target/app-src: src/main/java and the SDK stand-ins in stubs/sdk,
# less each path (or folder ending in /) named in build/excluded-sources.txt (a `# reason` may follow it).
set -euo pipefail
cd "$(dirname "$0")/.."
# The classes that javac wrote in the last build go first: kapt has target/classes on its class path and generates no
# Hilt or Dagger class that it finds there, and the compiler then deletes those earlier outputs, so a build in a used
# target/ failed (every second one) on the missing generated classes.
created=target/maven-status/maven-compiler-plugin/compile/java-compile/createdFiles.lst
if [ -f "$created" ]; then sed 's#^#target/classes/#' "$created" | xargs -r rm -f; fi
python3 - <<'PY'
import os, shutil
out = 'target/app-src'
shutil.rmtree(out, ignore_errors=True)
excluded, folders = set(), []
for line in open('build/excluded-sources.txt', encoding='utf-8'):
    line = line.split('#')[0].strip()
    if not line:
        continue
    (folders.append(line) if line.endswith('/') else excluded.add(line))
for root in ('src/main/java', 'stubs/sdk/java'):
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), root)
            if rel in excluded or any(rel.startswith(p) for p in folders):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, f), os.path.join(out, rel))
PY
