#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources shipped and the ids in R.java,
so that aapt gives each resource the id R.java names. Run after adding resources: python3 .ci/public_xml.py"""
import os, re, glob
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
rjava = open(os.path.join(top, 'src/main/java/com/lorlania/ayuanofindianas/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, val in re.findall(r'public static final int (\w+)=(0x[0-9a-f]+);', block.group(2)):
        ids[(block.group(1), name)] = val
found, plus_ids, defined_ids = set(), set(), set()
VALUE_TYPES = {'string', 'color', 'dimen', 'style', 'attr', 'array', 'string-array', 'integer-array', 'bool', 'integer', 'plurals'}
for path in glob.glob(os.path.join(res, '*', '*')):
    folder, fname = path.split(os.sep)[-2:]
    kind = folder.split('-')[0]
    text = open(path, encoding='utf-8', errors='replace').read()
    plus_ids.update(re.findall(r'@\+id/(\w+)', text))
    if kind != 'values':
        found.add((kind, fname.split('.')[0]))
        continue
    if fname in ('public.xml', 'ids.xml'):
        continue
    for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([\w.]+)"', text):
        if tag == 'item' and re.search(r'<item\s[^>]*type="id"[^>]*name="%s"' % re.escape(name), text):
            defined_ids.add(name); continue
        if tag in ('string-array', 'integer-array'): tag = 'array'
        if tag in VALUE_TYPES:
            found.add((tag, name))
    for block in re.findall(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', text, re.S):
        for name in re.findall(r'<attr\s+name="([\w:]+)"', block):
            if ':' not in name: found.add(('attr', name))
if os.path.exists(os.path.join(top, 'src/main/valnoza')):
    found.add(('raw', 'jhpaylibs_1_42'))
for i in plus_ids | defined_ids:
    found.add(('id', i))
out, missing = [], []
for kind, name in sorted(found):
    key = (kind, name.replace('.', '_'))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[key]))
    else:
        missing.append(key)
os.makedirs(os.path.join(res, 'values'), exist_ok=True)
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(out))
only_plus = sorted(i for i in plus_ids if ('id', i) in ids and i not in defined_ids)
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join('    <item type="id" name="%s"/>' % i for i in only_plus))
if missing:
    print('not in R.java (ids left to aapt):', ' '.join('%s/%s' % m for m in missing))
