#!/usr/bin/env python3
# Checks that every R.<type>.<name> the Java sources name through com.elvelix.lock.kks.R
# (an import, a full name, or an unqualified R in that package) is in the generated R.java.
import os, re, sys
src = sys.argv[1] if len(sys.argv) > 1 else 'src/main/java'
rjava = sys.argv[2] if len(sys.argv) > 2 else 'target/generated-sources/r/com/elvelix/lock/kks/R.java'
APP = 'com.elvelix.lock.kks'
have, cur = set(), None
for line in open(rjava, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cur = m.group(1)
    m = re.match(r'\s*public static (?:final )?int(?:\[\])? (\w+)', line)
    if m and cur: have.add((cur, m.group(1)))
want = {}
for dp, _, fs in os.walk(src):
    for f in fs:
        if not f.endswith('.java'): continue
        s = re.sub(r'//[^\n]*|/\*.*?\*/', '', open(os.path.join(dp, f), encoding='utf-8').read(), flags=re.S)
        pkg = re.search(r'^package ([\w.]+);', s, re.M).group(1)
        imp = re.search(r'^import ([\w.]+)\.R;', s, re.M)
        default = imp.group(1) if imp else pkg
        for m in re.finditer(r'(?<![\w.])((?:[a-z]\w*\.)+)?R\.(\w+)\.(\w+)', s):
            if (m.group(1)[:-1] if m.group(1) else default) == APP:
                want.setdefault((m.group(2), m.group(3)), f)
missing = sorted(k for k in want if k not in have)
for t, n in missing: print('missing R.%s.%s (%s)' % (t, n, want[(t, n)]))
print('%d names, %d missing' % (len(want), len(missing)))
sys.exit(1 if missing else 0)
