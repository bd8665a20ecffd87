"""Keeps build/excluded-sources.txt: the sources of src/main/java (and stubs/sdk/java) that don't compile yet.

  python3 build/exclusions.py                 recompute the list: compile everything not kept out by hand, leave out
                                              each file with an error, and again until the rest compiles
  python3 build/exclusions.py --update        the same, starting from the list as it is (only adds to it)
  python3 build/exclusions.py --check F...    compile the built sources plus F... and print the errors of F... (the list
                                              is not changed); with --include, the files that compiled come off the list

A line of the list with a comment (`path  # why`) is kept out by hand and stays; the other lines are this script's.
Needs `mvn initialize generate-sources` first (the library classes in target/classes and R in target/generated-sources/r).
"""
import fcntl, os, re, shutil, subprocess, sys, tempfile, time

from kotlinc import run as kotlinc_run

ROOTS = ['src/main/java', 'stubs/sdk/java']
LIST = 'build/excluded-sources.txt'
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))


def classpath():
    out = 'target/compile-classpath.txt'
    if not os.path.exists(out) or os.path.getmtime('pom.xml') > os.path.getmtime(out):
        subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + out], check=True)
    return os.path.abspath('target/classes') + ':' + open(out).read().strip()


def read_list():
    auto, kept = set(), []
    if os.path.exists(LIST):
        for line in open(LIST, encoding='utf-8'):
            s = line.strip()
            if not s or s.startswith('#'):
                continue
            (kept.append(line.rstrip('\n')) if '#' in s else auto.add(s))
    return auto, kept


def write_list(auto, kept):
    header = [l for l in open(LIST, encoding='utf-8') if l.startswith('#')] if os.path.exists(LIST) else []
    with open(LIST, 'w', encoding='utf-8') as f:
        f.writelines(header)
        f.writelines(l + '\n' for l in sorted(kept))
        f.writelines(p + '\n' for p in sorted(auto) if not kept_out(p, kept))


def all_sources():
    found = {}
    for root in ROOTS:
        for d, _, files in os.walk(root):
            for f in files:
                if f.endswith(('.kt', '.java')):
                    found[os.path.relpath(os.path.join(d, f), root)] = os.path.join(d, f)
    return found


def kept_out(rel, kept):
    for line in kept:
        p = line.split('#')[0].strip()
        if rel == p or (p.endswith('/') and rel.startswith(p)):
            return True
    return False


def extra_roots():
    return [d for d in ('target/generated-sources/r', 'target/generated-sources/kapt/compile') if os.path.isdir(d)]


def kotlinc(files, work):
    out = os.path.join(work, 'kotlin')
    code, text = kotlinc_run(out, classpath(), files + extra_roots(), os.path.join(work, 'kotlinc.log'))
    errors = {}
    for line in text.splitlines():
        m = re.match(r'(?:e: )?(?:file://)?(\S+\.(?:kt|java)):(\d+):\d+:? (?:error: )?(.*)', line)
        if m and (line.startswith('e: ') or ': error: ' in line):
            errors.setdefault(os.path.relpath(m.group(1)), []).append(m.group(2) + ': ' + m.group(3))
        elif line.startswith('e: ') or line.startswith('error: ') or line.startswith('exception: '):
            errors.setdefault('(compiler)', []).append(line)
    if code and not errors:
        errors['(compiler)'] = ['kotlinc failed, see ' + os.path.join(work, 'kotlinc.log')]
    return errors, out


def javac(files, work, kotlin_out):
    javas = [f for f in files if f.endswith('.java')]
    if not javas:
        return {}
    out = os.path.join(work, 'java')
    args = os.path.join(work, 'javac.args')
    gen = []
    for root in extra_roots():
        for d, _, fs in os.walk(root):
            gen += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    with open(args, 'w') as f:
        f.write('\n'.join(['-nowarn', '-proc:none', '-Xmaxerrs', '100000', '--release', '17', '-encoding', 'UTF-8',
                           '-cp', kotlin_out + ':' + classpath(), '-d', out] + javas + gen))
    r = subprocess.run(['javac', '-J-Xmx8g', '@' + args], capture_output=True, text=True)
    open(os.path.join(work, 'javac.log'), 'w').write(r.stdout + r.stderr)
    errors = {}
    for line in (r.stdout + r.stderr).splitlines():
        m = re.match(r'(\S+\.java):(\d+): error: (.*)', line)
        if m:
            errors.setdefault(os.path.relpath(m.group(1)), []).append(m.group(2) + ': ' + m.group(3))
    if r.returncode and not errors:
        errors['(compiler)'] = ['javac failed, see ' + os.path.join(work, 'javac.log')]
    return errors


def compile_errors(files, work):
    # At most two compilations of the whole tree at once on this machine: each takes several GB.
    slots = [open(f'/tmp/exclusions-slot-{i}', 'w') for i in range(2)]
    while True:
        for slot in slots:
            try:
                fcntl.flock(slot, fcntl.LOCK_EX | fcntl.LOCK_NB)
                # R is regenerated under target/resources.lock (build/resources.sh): not while it compiles
                resources = open('target/resources.lock', 'a')
                fcntl.flock(resources, fcntl.LOCK_SH)
                try:
                    errors, kotlin_out = kotlinc(files, work)
                    if not errors:
                        errors = javac(files, work, kotlin_out)
                    return errors
                finally:
                    fcntl.flock(resources, fcntl.LOCK_UN)
                    fcntl.flock(slot, fcntl.LOCK_UN)
            except BlockingIOError:
                continue
        time.sleep(5)


def main(argv):
    if argv and argv[0] not in ('--check', '--update'):
        print(__doc__)
        return 2
    work = tempfile.mkdtemp(prefix='exclusions-')
    sources = all_sources()
    auto, kept = read_list()
    piece = re.compile(r'\.\d+\.(kt|java)$')
    if argv and argv[0] == '--check':
        include = '--include' in argv
        wanted = {os.path.relpath(a, next((r for r in ROOTS if os.path.abspath(a).startswith(os.path.abspath(r))), '.'))
                  for a in argv[1:] if a != '--include'}
        while True:
            built = [p for rel, p in sources.items() if (rel not in auto and not kept_out(rel, kept)) or rel in wanted]
            errors = compile_errors(built, work)
            bad = {os.path.relpath(p, r) for p in errors for r in ROOTS if p.startswith(r + '/')}
            # With --include, the files that compiled are tried again without those that didn't: they may have
            # compiled only beside them.
            if not include or not (bad & wanted) or not (wanted - bad):
                break
            print('without', len(bad & wanted), 'that failed:', ' '.join(sorted(bad & wanted)), flush=True)
            wanted -= bad
        for p, es in sorted(errors.items()):
            for e in es[:20]:
                print(f'{p}:{e}')
        others = bad - wanted
        if others:
            print('errors in files that compiled before:', ' '.join(sorted(others)))
        if include and not others:
            with open(LIST + '.lock', 'w') as lock:
                fcntl.flock(lock, fcntl.LOCK_EX)
                # the lines of the files that compiled go, with or without a reason; the rest keep their order
                lines = open(LIST, encoding='utf-8').readlines()
                with open(LIST, 'w', encoding='utf-8') as f:
                    f.writelines(l for l in lines if l.startswith('#') or l.split('#')[0].strip() not in (wanted - bad))
            print('off the list:', len(wanted - bad))
        return 1 if errors else 0
    # --update starts from the list as it is, and only adds what no longer compiles
    excluded = set(auto) if argv and argv[0] == '--update' else set()
    while True:
        built = [p for rel, p in sources.items()
                 if rel not in excluded and not piece.search(rel) and not kept_out(rel, kept)]
        errors = compile_errors(built, work)
        if '(compiler)' in errors and len(errors) == 1:
            print('\n'.join(errors['(compiler)'][:30]))
            return 2
        bad = {os.path.relpath(p, r) for p in errors for r in ROOTS if p.startswith(r + '/')}
        print(f'{len(built)} built, {len(bad)} with errors', flush=True)
        if not bad:
            break
        excluded |= bad
    pieces = {rel for rel in sources if piece.search(rel) and not kept_out(rel, kept)}
    with open(LIST + '.lock', 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        write_list(excluded | pieces, kept)
    print(f'{len(excluded | pieces)} on the list')
    return 0


if __name__ == '__main__':
    argv = sys.argv[1:]
    try:
        sys.exit(main(argv))
    finally:
        for d in [d for d in os.listdir(tempfile.gettempdir()) if d.startswith('exclusions-')]:
            path = os.path.join(tempfile.gettempdir(), d)
            if time.time() - os.path.getmtime(path) > 3600:
                shutil.rmtree(path, ignore_errors=True)
