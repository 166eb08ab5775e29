// Shared by index.html and index_phone.html: lists the phone's storages, folders and media,
// downloads through the files route (Range requests for the player) and uploads by multipart;
// manages files, sends text, shows notifications, the remote camera and the phone's screen, and
// takes the files and texts the phone sends over its WebSocket server.
var $ = function (id) { return document.getElementById(id); };
var enc = encodeURIComponent, cwd = '', view = 0, shown = '', again, wsBase;

function say(text) { $('msg').textContent = text; }

// body: form fields; refused: what a 403 means for this route.
function req(method, url, body, done, refused) {
  var x = new XMLHttpRequest();
  x.open(method, url);
  x.onload = function () {
    if (x.status === 401) return location.replace('/');
    if (x.status === 403) return say(refused || 'Error 403: not shared in the phone settings');
    if (x.status !== 200) return say('Error ' + x.status);
    done(x.responseText);
  };
  x.onerror = function () { say('The phone does not answer.'); };
  if (body !== null) x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.send(body);
}

// Answers of a view left meanwhile are dropped.
function get(url, done) {
  var seen = view;
  req('GET', url, null, function (text) { if (seen === view) done(JSON.parse(text)); });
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
  shown = where;
  $('list').innerHTML = '';
  $('where').textContent = where;
  $('dest').textContent = cwd || "the phone's inbox";
  $('mkdir').hidden = !cwd;
  $('camera').hidden = $('screen').hidden = true;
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
  return li;
}

// A tick box that picks the row's path for the batch buttons; flag: the kind the routes are told.
function pickable(li, path, flag) {
  var c = document.createElement('input');
  c.type = 'checkbox';
  c.className = 'pick';
  c.value = path;
  c.setAttribute('data-flag', flag || '');
  li.insertBefore(c, li.firstChild);
  return li;
}

function action(li, label, act) {
  var a = document.createElement('a');
  a.href = '#';
  a.textContent = label;
  a.onclick = function (e) { e.preventDefault(); act(); };
  li.appendChild(a);
}

function info(path, folder) {
  get('/v1/mobiles/storages/files/info?path=' + enc(path) + '&type=' + (folder ? 1 : 0), function (i) {
    say(i.name + ': ' + i.size + ', changed ' + i.time + ', in ' + i.path);
  });
}

function rename(path) {
  var to = prompt('New name', name(path));
  if (to && to !== name(path)) {
    req('PUT', '/v1/mobiles/storages/files/' + enc(path), 'action=0&newname=' + enc(to), again, 'A file of that name is already there.');
  }
}

// Paths go comma-joined in the last part of the route, each encoded.
function remove(paths, flag) {
  if (flag === 'isapp') return say('Apps are removed with Uninstall.');
  if (!confirm('Delete ' + paths.length + ' item(s) on the phone?')) return;
  req('DELETE', '/v1/mobiles/storages/files/' + paths.map(enc).join(',') + (flag ? '?' + flag + '=1' : ''), null, function () {
    again();
    say('Deleted.');
  });
}

function play(path) {
  var p = $('player');
  p.hidden = false;
  p.src = dl(path);
  p.play();
}

function files(dir) {
  cwd = dir || '';
  again = function () { files(dir); };
  clear(dir || 'Storages');
  get('/v1/mobiles/storages' + (dir ? '?path=' + enc(dir) : ''), function (volumes) {
    volumes.forEach(function (v) {
      if (!dir) return row(null, v.root, '', function () { files(v.root); });
      row(null, '..', '', function () { files(dir === v.root ? '' : dir.replace(/\/[^\/]*$/, '')); });
      v.list.forEach(function (f) {
        var li, folder = f.type === 7, image = f.type === 1, media = f.type === 2 || f.type === 3;
        if (folder) li = row(null, f.name + '/', '', function () { files(f.path); }, dl(f.path));
        else li = row(image ? '/v1/mobiles/images/thumbs?path=' + enc(f.path) : null, f.name,
          size(f.size) + ', ' + new Date(f.date).toLocaleString(),
          media ? function () { play(f.path); } : image ? '/v1/mobiles/images/' + enc(f.path) : null, dl(f.path));
        pickable(li, f.path);
        action(li, 'Info', function () { info(f.path, folder); });
        action(li, 'Rename', function () { rename(f.path); });
        action(li, 'Delete', function () { remove([f.path]); });
      });
    });
  });
}

function images(folder) {
  cwd = '';
  again = function () { images(folder); };
  clear(folder ? folder.name : 'Images');
  if (!folder) {
    return get('/v1/mobiles/images/gallery' + stamp(), function (list) {
      list.forEach(function (g) {
        pickable(row('/v1/mobiles/images/thumbs?path=' + enc(g.photopath), g.name, g.num + ' images', function () { images(g); }, dl(g.path) + '&isimagefolder=1'), g.path, 'isimagefolder');
      });
    });
  }
  row(null, '..', '', function () { images(); });
  get('/v1/mobiles/images/gallery/' + enc(folder.path) + stamp(), function (list) {
    list.forEach(function (p) {
      pickable(row('/v1/mobiles/images/thumbs?path=' + enc(p.path), name(p.path), '', '/v1/mobiles/images/' + enc(p.path), dl(p.path)), p.path);
    });
  });
}

function videos() {
  cwd = '';
  again = videos;
  clear('Videos');
  get('/v1/mobiles/videos' + stamp(), function (list) {
    list.forEach(function (v) {
      pickable(row('/v1/mobiles/videos/thumbs?path=' + enc(v.path), v.label, v.size, function () { play(v.path); }, dl(v.path)), v.path);
    });
  });
}

function audios() {
  cwd = '';
  again = audios;
  clear('Music');
  get('/v1/mobiles/audios' + stamp(), function (list) {
    list.forEach(function (a) {
      pickable(row('/v1/mobiles/audios/thumbs?path=' + enc(a.path), a.title, a.artist + ', ' + a.size, function () { play(a.path); }, dl(a.path)), a.path);
    });
  });
}

// Uninstalling asks the phone's user to confirm there.
function apps() {
  cwd = '';
  again = apps;
  clear('Apps');
  get('/v1/mobiles/apps' + stamp(), function (list) {
    list.forEach(function (a) {
      var li = pickable(row('/v1/mobiles/apps/logos/' + a.pkg, a.label, a.version + ', ' + size(a.size), null, dl(a.path) + '&isapp=1'), a.path, 'isapp');
      action(li, 'Uninstall', function () {
        req('DELETE', '/v1/mobiles/apps/' + a.pkg, null, function () { say('Confirm the uninstall on the phone.'); });
      });
    });
  });
}

// The phone keeps each app's latest notification until this page takes them; a muted app's stay
// on the phone.
var notes = [], muted = {};
function notifications() {
  cwd = '';
  again = notifications;
  clear('Notifications');
  $('notes').textContent = 'Notifications';
  notes.forEach(function (n) {
    var li = row(null, n.applabel || n.pkgname, [n.contenttitle || n.title, n.contenttext, n.contentsubtext,
      new Date(n.when).toLocaleString()].filter(Boolean).join(' | '));
    action(li, (muted[n.pkgname] ? 'Unmute ' : 'Mute ') + (n.applabel || n.pkgname), function () {
      req('PUT', '/v1/mobiles/notification/' + n.pkgname, 'enable=' + (muted[n.pkgname] ? 1 : 0), function () {
        muted[n.pkgname] = !muted[n.pkgname];
        notifications();
      });
    });
  });
  if (!notes.length) say('No notification from the phone yet.');
}

(function pollNotes() {
  var x = new XMLHttpRequest();
  x.open('GET', '/v1/mobiles/notification?_=' + Date.now());
  x.onload = function () {
    if (x.status !== 200 || !x.responseText) return;
    notes = JSON.parse(x.responseText).concat(notes);
    if (shown === 'Notifications') notifications();
    else $('notes').textContent = 'Notifications (' + notes.length + ')';
  };
  x.onloadend = function () { setTimeout(pollNotes, 3000); };
  x.send();
})();

// Remote camera: each answer to open, switch or ratio tells the preview size, the camera (0 back)
// and the ratios it offers.
var camOn = false;
function camera() {
  cwd = '';
  again = camera;
  clear('Remote camera');
  $('camera').hidden = false;
}

function camPost(path, body, done) { req('POST', '/v1/mobiles/camera' + path, body, done || function () {}); }

function camOpened(text) {
  var i = JSON.parse(text), pick = $('cam-ratio'), keep = pick.value;
  pick.innerHTML = '';
  i.ratios.forEach(function (r) { pick.add(new Option(r, r)); });
  if (keep) pick.value = keep;
  say((i.cameraid ? 'Front' : 'Back') + ' camera, ' + i.width + ' x ' + i.height);
  // the phone closes this socket whenever it restarts the preview
  socket('/v1/mobiles/camera/preview', function (t) {
    if (t === 'stop') { camOn = false; say('The camera was closed on the phone.'); }
  });
  if (!camOn) { camOn = true; preview(); }
}

// Each preview answer is the JPEG in base64, then "rotate<degrees>direction<0|1>".
function preview() {
  if (!camOn) return;
  var x = new XMLHttpRequest();
  x.open('GET', '/v1/mobiles/camera/preview?_=' + Date.now());
  x.onload = function () {
    var m = /rotate(-?\d+)direction\d$/.exec(x.responseText);
    if (x.status !== 200 || !m) return;
    $('cam-view').src = 'data:image/jpeg;base64,' + x.responseText.slice(0, m.index).replace(/\s/g, '');
    $('cam-view').style.transform = 'rotate(' + m[1] + 'deg)';
  };
  x.onloadend = function () { setTimeout(preview, 100); };
  x.send();
}

$('cam-open').onclick = function () { say('Allow the camera on the phone.'); camPost('', 'open=1&ratio=', camOpened); };
$('cam-switch').onclick = function () { camPost('', 'open=2&ratio=' + enc($('cam-ratio').value), camOpened); };
$('cam-ratio').onchange = function () { camPost('/settings/ratio', 'ratio=' + enc(this.value), camOpened); };
$('cam-speed').onchange = function () { camPost('/settings/speed', 'speed=' + this.value); };
$('cam-focus').onchange = function () { camPost('/settings/autofocus', 'autofocus=' + (this.checked ? 1 : 0)); };
$('cam-flash').onchange = function () { camPost('/flashlight', 'open=' + (this.checked ? 1 : 0)); };
$('cam-shot').onclick = function () { location.href = '/v1/mobiles/camera/photo?location=0'; };
$('cam-keep').onclick = function () {
  req('GET', '/v1/mobiles/camera/photo?location=1', null, function () { say('Photo saved on the phone.'); });
};
$('cam-close').onclick = function () { camOn = false; camPost('', 'open=0', function () { say('Camera closed.'); }); };

// The phone's screen, on request: frames come as base64 JPEG in binary messages; the phone closes
// the socket at once while its screen share setting is off.
var screenSocket;
function screen() {
  cwd = '';
  again = screen;
  clear("Phone's screen");
  $('screen').hidden = false;
}

$('share').onclick = function () {
  if (screenSocket) return screenSocket.close();
  screenSocket = socket('/v1/mobiles/screen', function (data) {
    if (typeof data === 'string') return say('The phone could not capture its screen.');
    data.text().then(function (t) { say(''); $('frame').src = 'data:image/jpeg;base64,' + t.replace(/\s/g, ''); });
  });
  if (!screenSocket) return;
  say('Allow the screen capture on the phone.');
  $('share').textContent = 'Stop showing the screen';
  screenSocket.onclose = function (e) {
    screenSocket = null;
    $('share').textContent = "Show the phone's screen";
    say(e.reason || 'Screen share ended.');
  };
};

var tabs = { files: files, images: images, videos: videos, audios: audios, apps: apps,
  notes: notifications, camera: camera, screen: screen };
[].forEach.call(document.querySelectorAll('nav button'), function (b) {
  b.onclick = function () { tabs[b.getAttribute('data-tab')](); };
});

// One file per request: a "path" part with the encoded folder (empty: the inbox), then the file.
$('send').onclick = function () {
  var picked = [].slice.call($('pick').files), n = 0, dir = cwd;
  (function next() {
    if (n === picked.length) {
      if (dir && dir === cwd) files(dir);
      return say(n + ' file(s) uploaded');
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

function picked() {
  return [].filter.call(document.querySelectorAll('#list .pick'), function (c) { return c.checked; });
}

// Batch download: the phone keeps the ticked paths under a timestamp, then sends them as one zip.
$('zip').onclick = function () {
  var p = picked(), flag = p.length && p[0].getAttribute('data-flag');
  if (!p.length) return say('Tick the files first.');
  var paths = p.map(function (c) { return enc(c.value); }).join(',');
  get('/v1/mobiles/storages/files?paths=' + enc(paths) + (flag ? '&' + flag + '=1' : ''), function (r) {
    location.href = '/v1/mobiles/storages/files?timestamp=' + r.timestamp;
  });
};

$('del').onclick = function () {
  var p = picked();
  if (!p.length) return say('Tick the files first.');
  remove(p.map(function (c) { return c.value; }), p[0].getAttribute('data-flag'));
};

$('mkdir').onclick = function () {
  var n = prompt('New folder in ' + cwd);
  if (n) req('POST', '/v1/mobiles/storages', 'path=' + enc(cwd) + '&name=' + enc(n), again, 'That folder is already there.');
};

$('say').onclick = function () {
  var text = $('text').value;
  if (text) req('POST', '/v1/mobiles/clipboard', 'text=' + enc(text), function () { $('text').value = ''; say('Text sent to the phone.'); });
};

// The phone's WebSocket server: its port from the phone, its host the one this page came from.
function socket(path, got) {
  if (!wsBase) return say('The phone has no socket open for this page yet.');
  var ws = new WebSocket(wsBase + path);
  ws.onmessage = function (e) { got(e.data); };
  return ws;
}

function got(li) { $('got').insertBefore(li, $('got').firstChild); }

req('GET', '/v1/mobiles/websocketserver', null, function (text) {
  wsBase = 'ws://' + location.hostname + ':' + JSON.parse(text).port;
  // files sent from the phone's send screens: each is listed and fetched by its path
  socket('/v1/mobiles/upload', function (t) {
    JSON.parse(t).forEach(function (f) {
      var li = document.createElement('li'), a = document.createElement('a');
      a.href = dl(f.path) + (f.apk ? '&isapp=1' : '');
      a.setAttribute('download', '');
      a.textContent = f.name + (f.folder ? '/' : '');
      li.appendChild(a);
      got(li);
      a.click();
    });
  });
  // texts sent from the phone's messages screen
  socket('/v1/mobiles/clipboard', function (t) {
    JSON.parse(t).forEach(function (text) {
      var li = document.createElement('li');
      li.textContent = text;
      got(li);
    });
  });
  // the flashlight as switched on the phone
  socket('/v1/mobiles/camera', function (t) { $('cam-flash').checked = t === 'flashlight1'; });
});

// The link-state poll ends first: Chromium holds a request to the URL of one still pending.
$('quit').onclick = function () {
  link.abort();
  var x = new XMLHttpRequest();
  x.open('DELETE', '/v1/mobiles/linkstate');
  x.onloadend = function () { location.replace('/verify.html#off'); };
  x.send();
};

// The link-state request keeps the link alive; it answers "401" once the phone has dropped it.
var link;
(function poll() {
  var x = link = new XMLHttpRequest();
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
