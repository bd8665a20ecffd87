"""Puts back into the R classes that aapt wrote the framework attributes that build/res-filter.py took out of
the libraries' <declare-styleable>s (framework-res.apk, API 29, doesn't have them): each one's id as the
android-all that the tests run on gives it, in the styleable's array in id order, and its index field
(Styleable_android_name), the other index fields renumbered. The libraries' code reads these fields.

  python3 build/r-framework-attrs.py FRAMEWORK_ATTRS_JSON R_SOURCES_DIR CLASSPATH
"""
import json, os, re, subprocess, sys

attrs_json, r_dir, classpath = sys.argv[1:4]
removed = json.load(open(attrs_json))
if not removed:
    sys.exit(0)
android_all = next(p for p in classpath.split(':') if '/android-all' in p)
javap = subprocess.run(['javap', '-cp', android_all, '-constants', 'android.R$attr'], capture_output=True, text=True,
                       check=True).stdout
ids = {n: int(v) for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', javap)}

ARRAY = re.compile(r'(public static final int\[\] (\w+) = \{)([^}]*)(\};)')


def patch(text):
    styleables = set(m.group(2) for m in ARRAY.finditer(text))
    for name, missing in removed.items():
        m = re.search(r'public static final int\[\] ' + re.escape(name) + r' = \{([^}]*)\};', text)
        if not m:
            continue
        old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
        longer = [s for s in styleables if s.startswith(name + '_')]
        fields = {}
        for f, i in re.findall(r'public static final int (' + re.escape(name) + r'_\w+) = (\d+);', text):
            if not any(f.startswith(s + '_') for s in longer) and int(i) < len(old):
                fields[f] = old[int(i)]
        for attr in missing:
            if attr in ids and name + '_android_' + attr not in fields:
                fields[name + '_android_' + attr] = ids[attr]
        new = sorted(set(fields.values()) | set(old))
        body = '\n            ' + ', '.join('0x%08x' % v for v in new) + '\n        '
        text = text[:m.start(1)] + body + text[m.end(1):]
        for f, v in fields.items():
            line = 'public static final int %s = %d;' % (f, new.index(v))
            text, n = re.subn(r'public static final int ' + re.escape(f) + r' = \d+;', line, text)
            if not n:
                text = text.replace('public static final int[] %s = {' % name, line + '\n        public static final int[] %s = {' % name, 1)
    return text


for d, _, files in os.walk(r_dir):
    for f in files:
        if f == 'R.java':
            p = os.path.join(d, f)
            text = open(p, encoding='utf-8').read()
            patched = patch(text)
            if patched != text:
                open(p, 'w', encoding='utf-8').write(patched)
