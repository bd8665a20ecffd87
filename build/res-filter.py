"""Copies each unpacked AAR's res/ (target/aars/NAME/res) to OUT/NAME/res, leaving out what Debian's aapt,
linking against framework-res.apk (API 29), can't read: references to framework attributes that API 29
doesn't have (android:lStar, ...), the folders for API 30 and up, and <macro> resources, whose uses take
their values. <id> and a percent <dimen> are written in aapt's older <item type=...> form, framework
attributes lose the format that a library restates, and an id first named in @id/ gets @+id/.
The framework attributes taken out of a <declare-styleable> are written to OUT/framework-attrs.json, for
build/r-framework-attrs.py to put back into R."""
import json
import os, re, shutil, subprocess, sys

src, out = sys.argv[1], sys.argv[2]
framework = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
stamp = os.path.join(out, '.stamp')
if os.path.exists(stamp) and os.path.getmtime(__file__) <= os.path.getmtime(stamp) and all(os.path.getmtime(os.path.join(src, d)) <= os.path.getmtime(stamp) for d in os.listdir(src)):
    sys.exit(0)
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'android:attr/([A-Za-z_]+)', dump))

def unknown(name):
    return name not in known

ITEM = re.compile(r'\s*<item\s+name="android:([A-Za-z_]+)"[^>]*?(/>|>.*?</item>)', re.S)
ATTR = re.compile(r'\s*<attr\s+name="android:([A-Za-z_]+)"[^>]*?(/>|>.*?</attr>)', re.S)
MACRO = re.compile(r'\s*<macro\b.*?</macro>', re.S)
MACRO_DEF = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
MACRO_USE = re.compile(r'@macro/([A-Za-z0-9_.]+)')
ATTR_REF = re.compile(r'\?(?:android:attr/|android:)([A-Za-z_]+)')
XML_ATTR = re.compile(r'\s+android:([A-Za-z_]+)="[^"]*"')
ANY_ITEM = re.compile(r'\s*<item\b[^>]*?(/>|>.*?</item>)', re.S)

PERCENT_DIMEN = re.compile(r'<dimen\s+name="([^"]+)">([0-9.]+%)</dimen>')
ID_TAG = re.compile(r'<id\s+name=')
FRAMEWORK_ATTR_FORMAT = re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[A-Za-z_]+)"')

STYLEABLE = re.compile(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', re.S)
removed = {}

def filter_values(text):
    for name, body in STYLEABLE.findall(text):
        for attr in re.findall(r'<attr\s+name="android:([A-Za-z_]+)"', body):
            if unknown(attr) and attr not in removed.setdefault(name, []):
                removed[name].append(attr)
    text = ID_TAG.sub('<item type="id" name=', text)
    text = PERCENT_DIMEN.sub(r'<item name="\1" type="dimen">\2</item>', text)
    text = FRAMEWORK_ATTR_FORMAT.sub(r'<attr name="\1"', text)
    text = MACRO.sub('', text)
    text = ITEM.sub(lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    text = ATTR.sub(lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    # style items whose value is an unknown framework attribute
    text = ANY_ITEM.sub(lambda m: '' if any(unknown(n) for n in ATTR_REF.findall(m.group(0))) else m.group(0), text)
    return text

def filter_xml(text):
    text = XML_ATTR.sub(lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    text = text.replace('"@id/', '"@+id/')
    return text

macros = {}
for name in os.listdir(src):
    for d, _, files in os.walk(os.path.join(src, name, 'res')):
        for f in files:
            if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                macros.update((m, v.strip()) for m, v in MACRO_DEF.findall(open(os.path.join(d, f), encoding='utf-8').read()))

def expand(text):
    for _ in range(5):
        text = MACRO_USE.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
    return text

shutil.rmtree(out, ignore_errors=True)
for name in sorted(os.listdir(src)):
    res = os.path.join(src, name, 'res')
    if not os.path.isdir(res):
        continue
    for d, _, files in os.walk(res):
        rel = os.path.relpath(d, res)
        api = re.search(r'-v(\d+)$', rel)
        if api and int(api.group(1)) > 29:
            continue
        target = os.path.join(out, name, 'res', rel)
        os.makedirs(target, exist_ok=True)
        for f in files:
            p = os.path.join(d, f)
            if f.endswith('.xml'):
                text = expand(open(p, encoding='utf-8').read()) if macros else open(p, encoding='utf-8').read()
                text = filter_values(text) if rel.split('-')[0] == 'values' else filter_xml(text)
                open(os.path.join(target, f), 'w', encoding='utf-8').write(text)
            else:
                shutil.copy2(p, os.path.join(target, f))
json.dump(removed, open(os.path.join(out, 'framework-attrs.json'), 'w'), indent=1, sort_keys=True)
open(stamp, 'w').close()
