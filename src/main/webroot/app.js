// Shared by index.html and index_phone.html: lists the phone's storages, folders and media,
// downloads through the files route (Range requests for the player) and uploads by multipart.
var $ = function (id) { return document.getElementById(id); };
var enc = encodeURIComponent, cwd = '', view = 0;

function say(text) { $('msg').textContent = text; }

// Answers of a view left meanwhile are dropped.
function get(url, done) {
  var x = new XMLHttpRequest(), seen = view;
  x.open('GET', url);
  x.onload = function () {
    if (x.status === 401) return location.replace('/');
    if (x.status !== 200) return say('Error ' + x.status + (x.status === 403 ? ': not shared in the phone settings' : ''));
    if (seen === view) done(JSON.parse(x.responseText));
  };
  x.onerror = function () { say('The phone does not answer.'); };
  x.send();
}

function stamp() { return '?_=' + Date.now(); }
function dl(path) { return '/v1/mobiles/storages/files?path=' + enc(path); }
function name(path) { return path.replace(/.*\//, ''); }
function size(n) {
  var units = ['B', 'KB', 'MB', 'GB'], i = 0;
  while (n >= 1024 && i < 3) { n /= 1024; i++; }
  return (i ? n.toFixed(1) : n) + ' ' + units[i];
}

function clear(where) {
  view++;
  $('list').innerHTML = '';
  $('where').textContent = where;
  $('dest').textContent = cwd || "the phone's inbox";
  say('');
}

// One line: optional thumbnail, a label that opens (a function) or links (a URL), info, download link.
function row(thumb, label, info, open, href) {
  var li = document.createElement('li'), a = document.createElement('a');
  if (thumb) {
    var img = document.createElement('img');
    img.loading = 'lazy';
    img.src = thumb;
    img.onerror = function () { img.style.visibility = 'hidden'; };
    li.appendChild(img);
  }
  a.textContent = label;
  if (typeof open === 'function') {
    a.href = '#';
    a.onclick = function (e) { e.preventDefault(); open(); };
  } else if (open) {
    a.href = open;
    a.target = '_blank';
  }
  li.appendChild(a);
  if (info) li.appendChild(document.createTextNode(' ' + info + ' '));
  if (href) {
    var d = document.createElement('a');
    d.href = href;
    d.className = 'dl';
    d.textContent = 'Download';
    li.appendChild(d);
  }
  $('list').appendChild(li);
}

function play(path) {
  var p = $('player');
  p.hidden = false;
  p.src = dl(path);
  p.play();
}

function files(dir) {
  cwd = dir || '';
  clear(dir || 'Storages');
  get('/v1/mobiles/storages' + (dir ? '?path=' + enc(dir) : ''), function (volumes) {
    volumes.forEach(function (v) {
      if (!dir) return row(null, v.root, '', function () { files(v.root); });
      row(null, '..', '', function () { files(dir === v.root ? '' : dir.replace(/\/[^\/]*$/, '')); });
      v.list.forEach(function (f) {
        if (f.type === 7) return row(null, f.name + '/', '', function () { files(f.path); }, dl(f.path));
        var image = f.type === 1, media = f.type === 2 || f.type === 3;
        row(image ? '/v1/mobiles/images/thumbs?path=' + enc(f.path) : null, f.name,
          size(f.size) + ', ' + new Date(f.date).toLocaleString(),
          media ? function () { play(f.path); } : image ? '/v1/mobiles/images/' + enc(f.path) : null, dl(f.path));
      });
    });
  });
}

function images(folder) {
  cwd = '';
  clear(folder ? folder.name : 'Images');
  if (!folder) {
    return get('/v1/mobiles/images/gallery' + stamp(), function (list) {
      list.forEach(function (g) {
        row('/v1/mobiles/images/thumbs?path=' + enc(g.photopath), g.name, g.num + ' images', function () { images(g); }, dl(g.path) + '&isimagefolder=1');
      });
    });
  }
  row(null, '..', '', function () { images(); });
  get('/v1/mobiles/images/gallery/' + enc(folder.path) + stamp(), function (list) {
    list.forEach(function (p) {
      row('/v1/mobiles/images/thumbs?path=' + enc(p.path), name(p.path), '', '/v1/mobiles/images/' + enc(p.path), dl(p.path));
    });
  });
}

function videos() {
  cwd = '';
  clear('Videos');
  get('/v1/mobiles/videos' + stamp(), function (list) {
    list.forEach(function (v) {
      row('/v1/mobiles/videos/thumbs?path=' + enc(v.path), v.label, v.size, function () { play(v.path); }, dl(v.path));
    });
  });
}

function audios() {
  cwd = '';
  clear('Music');
  get('/v1/mobiles/audios' + stamp(), function (list) {
    list.forEach(function (a) {
      row('/v1/mobiles/audios/thumbs?path=' + enc(a.path), a.title, a.artist + ', ' + a.size, function () { play(a.path); }, dl(a.path));
    });
  });
}

function apps() {
  cwd = '';
  clear('Apps');
  get('/v1/mobiles/apps' + stamp(), function (list) {
    list.forEach(function (a) {
      row('/v1/mobiles/apps/logos/' + a.pkg, a.label, a.version + ', ' + size(a.size), null, dl(a.path) + '&isapp=1');
    });
  });
}

var tabs = { files: files, images: images, videos: videos, audios: audios, apps: apps };
[].forEach.call(document.querySelectorAll('nav button'), function (b) {
  b.onclick = function () { tabs[b.getAttribute('data-tab')](); };
});

// One file per request: a "path" part with the encoded folder (empty: the inbox), then the file.
$('send').onclick = function () {
  var picked = [].slice.call($('pick').files), n = 0, dir = cwd;
  (function next() {
    if (n === picked.length) {
      say(n + ' file(s) uploaded');
      if (dir && dir === cwd) files(dir);
      return;
    }
    var f = picked[n], form = new FormData(), x = new XMLHttpRequest();
    form.append('path', enc(dir));
    form.append('file', f, f.name);
    x.open('POST', '/v1/mobiles/storages/files');
    x.upload.onprogress = function (e) { say(f.name + ' ' + Math.round(100 * e.loaded / e.total) + '%'); };
    x.onload = function () {
      if (x.status !== 200) return say(f.name + ': error ' + x.status);
      n++;
      next();
    };
    x.onerror = function () { say(f.name + ': the phone does not answer'); };
    x.send(form);
  })();
};

$('quit').onclick = function () {
  var x = new XMLHttpRequest();
  x.open('DELETE', '/v1/mobiles/linkstate');
  x.onloadend = function () { location.replace('/verify.html#off'); };
  x.send();
};

// The link-state request keeps the link alive; it answers "401" once the phone has dropped it.
(function poll() {
  var x = new XMLHttpRequest();
  x.open('GET', '/v1/mobiles/linkstate');
  x.onload = function () {
    if (x.responseText === '401') location.replace('/');
    else poll();
  };
  x.onerror = function () { setTimeout(poll, 5000); };
  x.send();
})();

files();
get('/v1/mobiles/infos' + stamp(), function (info) {
  document.title = $('title').textContent = info.model + ' (' + info.version + ')';
  $('storage').textContent = (info.storage || []).map(function (s) {
    return s.name + ': ' + s.current + ' of ' + s.total + ' GB used';
  }).join(', ');
});
