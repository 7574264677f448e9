#!/usr/bin/env python3
"""Developer tool: compiles src/main/java (less build/excluded.txt), stubs/ and R with javac, and with --prune
moves every file of src/main/java (or stubs/) that still fails into build/excluded.txt until the rest compiles.
Run `mvn -q generate-sources` and `mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
  build/prune.py [--prune] [--try FILE...]   (--try: take these files out of excluded.txt first)
  build/prune.py --all          compile every file of src/main/java, ignoring excluded.txt (nothing is written)
Set PRUNE_LOG=target/mylog.txt to keep your own javac log."""
import os, re, subprocess, sys, collections, tempfile, shutil
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
EX = 'build/excluded.txt'
LOG = os.environ.get('PRUNE_LOG', 'target/javac.log')  # the full javac output

def read_ex():
    return [l.rstrip('\n') for l in open(EX)] if os.path.exists(EX) else []

def sources(excluded):
    ex = set(l for l in excluded if l and not l.startswith('#'))
    out = []
    for root in ('src/main/java', 'stubs', 'target/generated-sources/r'):
        for d, _, fs in os.walk(root):
            if root == 'stubs' and d.startswith('stubs/backend'):
                continue
            for f in fs:
                if f.endswith('.java'):
                    p = os.path.join(d, f)
                    rel = os.path.relpath(p, 'src/main/java') if root == 'src/main/java' else p
                    if rel not in ex:
                        out.append(p)
    return out

def compile_(files):
    cp = open('target/cp.txt').read().strip() + ':target/classes'
    tmp = tempfile.mkdtemp(prefix='prune-', dir='target')
    open(tmp + '/srcs.txt', 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                        '-Xmaxerrs', '1000000', '-d', tmp + '/out', '-cp', cp, '-sourcepath', '', '@' + tmp + '/srcs.txt'],
                       capture_output=True, text=True)
    shutil.rmtree(tmp, ignore_errors=True)
    errs = collections.Counter()
    for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M):
        errs[m.group(1)] += 1
    open(LOG, 'w').write(r.stderr)
    return errs

def main():
    args = sys.argv[1:]
    excluded = read_ex()
    if '--all' in args:
        excluded = []
    if '--try' in args:
        want = set(args[args.index('--try') + 1:])
        excluded = [l for l in excluded if l not in want]
    while True:
        errs = compile_(sources(excluded))
        bad = sorted(os.path.relpath(f, 'src/main/java') if f.startswith('src/main/java') else f
                     for f in errs if f.startswith('src/main/java') or f.startswith('stubs/'))
        other = [f for f in errs if not (f.startswith('src/main/java') or f.startswith('stubs/'))]
        print(f'{sum(errs.values())} errors in {len(errs)} files ({len(other)} outside src/main/java)', flush=True)
        if '--prune' not in args or not bad or other:
            break
        excluded += bad
    if '--prune' in args or '--try' in args:
        keep = sorted(set(l for l in excluded if l))
        open(EX, 'w').write('\n'.join(keep) + '\n')
    for f in other:
        print('error outside src/main/java:', f)

main()
